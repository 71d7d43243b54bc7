package com.selvelio.avcore;

public final class R {

    private R() {
    }

}
