package com.talvavia.adbase.config;

/**
 * May overwrite the app id and key of each config as it is built.
 */
public interface AppIdProvider {
    void huntForDynamicConfig(AdConfig config);
}
