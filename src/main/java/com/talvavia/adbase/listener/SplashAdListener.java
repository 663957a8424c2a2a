/*
 * Show listener that can also receive ad material to refresh the splash screen.
 */
package com.talvavia.adbase.listener;

import com.talvavia.adbase.config.AdMaterial;

public interface SplashAdListener extends AdShowListener {
    void refreshSplashUI(AdMaterial m);
}
