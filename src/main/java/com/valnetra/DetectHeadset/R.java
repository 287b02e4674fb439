package com.valnetra.detectheadset;

public final class R {
    private R() {}
}
