package com.qh.dot;

public final class R {
    private R() {
    }
}
