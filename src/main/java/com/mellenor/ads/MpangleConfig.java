/*
 * Config for the interstitial unit, adding user, app name and size fields to the base config.
 */
package com.mellenor.ads;

import com.talvavia.adbase.config.AdConfig;

public class MpangleConfig extends AdConfig {
    public String userId;
    public String appName;
    public int width;
    public int height;

    public MpangleConfig(String adKey, String adPos, String tag, int type) {
        super(adKey, adPos, tag, type);
    }
}
