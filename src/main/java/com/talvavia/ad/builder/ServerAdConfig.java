package com.talvavia.ad.builder;

import java.util.ArrayList;

/**
 * The server's ad config: the ad switch and the grades of the ads per type.
 */
public class ServerAdConfig {
    public boolean ad_switch;
    public ArrayList<AdConfigItem<Integer>> interstitialConfig = new ArrayList<>();
    public ArrayList<AdConfigItem<Integer>> videoConfig = new ArrayList<>();
    public ArrayList<AdConfigItem<Integer>> customConfig = new ArrayList<>();

    public boolean isAdOpen() {
        return ad_switch;
    }
}
