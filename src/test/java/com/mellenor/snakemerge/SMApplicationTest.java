/*
 * Checks, right after Robolectric has created the application from the manifest, what the start
 * left behind. That is the dotting context, Umeng's key and init state, the snakemerge folder
 * under external files, the framework debug flag, the Pangle splash ad under tag toutiao, the msdk
 * init log and config load, and TalkingData hooked into LifeCycleManager.
 */
package com.mellenor.snakemerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.mellenor.ads.PangleSplashAd;
import com.mellenor.snakemerge.lifecycle.LifeCycleManager;
import com.qh.dot.QhDottingHelper;
import com.talvavia.ad.SplashAdManager;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.framework.FrameworkConfig;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SMApplicationTest {

    /**
     * The app's start, as Android makes it from the manifest: dotting, Umeng, the channel
     * (folder, framework, splash ad, msdk) and TalkingData are up.
     */
    @Test
    public void startBringsUpDottingUmengChannelAndTalkingData() throws Exception {
        SMApplication app = (SMApplication) RuntimeEnvironment.getApplication();
        assertSame(app, QhDottingHelper.getContext());
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertTrue(new File(app.getExternalFilesDir(null), "snakemerge").isDirectory());
        assertTrue(FrameworkConfig.DEBUG);
        assertTrue(SplashAdManager.getInstance().useAdType(PlatformAD.ADType.SPLASH, "toutiao") instanceof PangleSplashAd);
        // The first log line under TTMediationAdSdk shows which app id the init was given.
        assertEquals("initialize YOUR_PANGLE_APP_ID", ShadowLog.getLogsForTag("TTMediationAdSdk").get(0).msg);
        // configLoadSuccess is checked only after 10 ms of main looper time, which the load needs
        // before it reports success.
        TestSupport.idle(10);
        assertTrue(TTMediationAdSdk.configLoadSuccess());
        // TalkingData listens to the activity lifecycle from the start.
        LifeCycleManager.getInstance().onResume();
        assertEquals("onResume", ShadowLog.getLogsForTag("TalkingDataAppCpa").get(0).msg);
    }
}
