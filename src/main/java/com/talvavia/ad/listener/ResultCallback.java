/*
 * Single-method callback that hands back a ServerAdConfig.
 */
package com.talvavia.ad.listener;

import com.talvavia.ad.builder.ServerAdConfig;

public interface ResultCallback {
    void callback(ServerAdConfig config);
}
