package com.selvelio.analytics;

public final class R {

    private R(){

    }
}
