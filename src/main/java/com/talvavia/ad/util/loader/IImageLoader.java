package com.talvavia.ad.util.loader;

import android.widget.ImageView;

/**
 * The image loader that the app hands to the ad framework.
 */
public interface IImageLoader {
    void preLoad(String... urls);

    void load(ImageView imageView, String url);
}
