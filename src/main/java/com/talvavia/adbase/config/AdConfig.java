/*
 * Holds the key, position, tag, type and debug flag of one ad unit. The full constructors pass the
 * new config to the static provider, when one is set, so it can update the fields.
 */
package com.talvavia.adbase.config;

public class AdConfig {
    public String adKey;
    public String adPos;
    public String tag;
    public int type;

    public static AppIdProvider dynamicAppidAppkeyProvider;
    public boolean isDebug;
    public AdConfig(){
    }

    public AdConfig(String adKey, String adPos, String tag, int type){
        this(adKey,adPos,tag,type,false);
    }
    public AdConfig(String adKey, String adPos, String tag, int type, boolean isDebug){
        this.adKey = adKey;
        this.adPos = adPos;
        this.tag = tag;
        this.type = type;
        this.isDebug = isDebug;

        // 创建时交给动态appid/appkey提供者更新配置
        AppIdProvider provider = AdConfig.dynamicAppidAppkeyProvider;
        if(provider != null){
            provider.huntForDynamicConfig(this);
        }
    }
}
