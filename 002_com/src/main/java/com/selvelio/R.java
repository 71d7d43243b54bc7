package com.selvelio;

public final class R {
}
