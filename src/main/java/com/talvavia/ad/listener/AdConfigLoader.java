package com.talvavia.ad.listener;

import com.talvavia.ad.builder.AdBuilder;

/**
 * Supplies the app's ads and, through the callback, the server's ad config.
 */
public interface AdConfigLoader {
    AdBuilder getWeAdConfig();

    void getServerConfig(ResultCallback callback);
}
