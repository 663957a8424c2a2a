/*
 * Holds the content of one ad for display; string fields start empty and numbers at zero, while
 * the bitmap and ext start null.
 */
package com.talvavia.adbase.config;

import android.graphics.Bitmap;

public class AdMaterial {
    public String iconUrl = "";
    public String imageUrl = "";
    public String logoUrl  = "";
    public int logoRsId = 0;
    public String logoText  = "";

    public String titleStr  = "";
    public String descStr   = "";
    public String extDesc   = "";

    public Bitmap adLogoBitmap;
    public String largeLogoUrl = "";
    public int detailBtnId = 0;



    public String systemType = "";

    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";

    /**
     * 广告参数
     */
    public Object ext;
}
