package com.selvelio.miracast;

public final class R {
}
