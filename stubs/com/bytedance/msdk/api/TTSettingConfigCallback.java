package com.bytedance.msdk.api;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): told when the mediation config has loaded.
 */
public interface TTSettingConfigCallback {
    void configLoad();
}
