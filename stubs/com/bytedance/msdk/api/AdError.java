package com.bytedance.msdk.api;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): why a load failed.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
