package com.tordaza.core;

public final class R {

    private R() {
    }
}
