package com.talvavia.ad.builder;

/**
 * One server config entry: the ad tag and its value, such as the grade.
 */
public class AdConfigItem<T> {
    public String key;
    public T value;

    public AdConfigItem(String key, T value) {
        this.key = key;
        this.value = value;
    }
}
