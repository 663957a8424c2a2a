/*
 * Static front for a pluggable IImageLoader set through init; without a loader, preload and load
 * calls only log.
 */
package com.talvavia.ad.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.talvavia.ad.util.loader.IImageLoader;

public class ImageLoaderUtil {
    public static IImageLoader iImageLoader;

    public static void init(IImageLoader iLoader) {
        iImageLoader = iLoader;
    }
    
    /**
     * Skips null or empty URLs, and catches a throwable from one URL so the remaining URLs are
     * still preloaded.
     */
    public static void preLoad2File(String... urls) {
        for (String url : urls) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    AdLog.i("NetImageUtil"," preLoad2File sssssInner --> " +url+" "+iImageLoader);
                    if(iImageLoader!=null){
                        iImageLoader.preLoad(url);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }


    public static void loadImage(ImageView iv, String url) {
        if(iImageLoader!=null){
            iImageLoader.load(iv, url);
        }
        // Logs after the load request whether or not a loader is set, so the log shows a null
        // loader when init was never called.
        AdLog.i("NetImageUtil"," loadImage url : " +url+" "+iImageLoader);
    }
}
