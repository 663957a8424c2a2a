/*
 * Exercises the ad framework's managers under Robolectric. Server-supplied grades decide which
 * registered platform ads a manager uses and in what order; the ads then load, report readiness
 * and show. The shows field records each listener callback as a short string, and reports records
 * each AdReportListener call as method:type:tag through a dynamic proxy. Helpers build configs,
 * grade lists, and a config loader that returns a fixed builder and server config. Fake is a
 * SplashAD that shows at once, and SplashViewTest reuses it. Managers come from getInstance and
 * keep their state across tests, so the test that closes the ad switch reopens it in finally.
 */
package com.talvavia.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.talvavia.ad.AdTypeHelper.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellenor.ads.*;
import com.mellenor.snakemerge.TestSupport;
import com.mellenor.snakemerge.util.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.ad.builder.*;
import com.talvavia.ad.listener.*;
import com.talvavia.ad.report.AdReporter;
import com.talvavia.ad.util.ImageLoaderUtil;
import com.talvavia.ad.util.loader.IImageLoader;
import com.talvavia.adbase.PlatformAD.ADType;
import com.talvavia.adbase.SplashAD;
import com.talvavia.adbase.config.*;
import com.talvavia.adbase.listener.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdFrameworkTest {
    /**
     * Listener callbacks in order, recorded as start:tag, ok:tag, fail:tag:msg, or the splash
     * strings.
     */
    private final List<String> shows = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so the activity, shows and reports all start
     * fresh.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final AdListener listener = new AdListener() {
        @Override public void onStartShow(String tag) { shows.add("start:" + tag); }
        @Override public void onSuccess(String tag) { shows.add("ok:" + tag); }
        @Override public void onFail(String tag, String msg) { shows.add("fail:" + tag + ":" + msg); }
    };

    private final SplashAdListener action = new SplashAdListener() {
        @Override public void refreshSplashUI(AdMaterial m) { }
        @Override public void onSuccess() { shows.add("splash ok"); }
        @Override public void onFail(String msg) { shows.add(msg); }
    };

    /**
     * Handles every AdReportListener method. It reads the first two arguments, the ad type and the
     * tag, and records name:type:tag.
     */
    private final AdReportListener report = (AdReportListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{AdReportListener.class}, (p, m, a) -> {
                reports.add(m.getName() + ":" + a[0] + ":" + a[1]);
                return null;
            });

    private static MpangleConfig cfg(String tag, String adPos) {
        // Only tag and position vary between configs; the app key and the final 2 stay fixed.
        return new MpangleConfig("app", adPos, tag, 2);
    }

    /**
     * Arguments alternate a String key and an Integer grade, so grades("a", 0, "b", 2) gives two
     * items; a wrong type throws ClassCastException.
     */
    private static ArrayList<AdConfigItem<Integer>> grades(Object... keyGrade) {
        ArrayList<AdConfigItem<Integer>> items = new ArrayList<>();
        for (int i = 0; i < keyGrade.length; i += 2) {
            items.add(new AdConfigItem<>((String) keyGrade[i], (Integer) keyGrade[i + 1]));
        }
        return items;
    }

    /**
     * A loader with fixed answers: getServerConfig hands the server config to the callback at
     * once, on the caller's thread.
     */
    private static AdConfigLoader loader(final AdBuilder ads, final ServerAdConfig server) {
        return new AdConfigLoader() {
            @Override public AdBuilder getWeAdConfig() { return ads; }
            @Override public void getServerConfig(ResultCallback callback) { callback.callback(server); }
        };
    }

    /** Tiny custom/video ad: ready when told, shows at once; nothing shows by itself. */
    public static class Fake extends SplashAD {
        /**
         * Set to false to make isAdReady fail, as filteredVideoAndCustomShow does with the idle
         * ad.
         */
        boolean ready = true;
        public Fake(String tag) { super(new AdConfig("k", "p", tag, 1)); }
        @Override public boolean isAdReady(Activity a) { return ready; }
        /**
         * Runs the base showAd and then reports display success straight away, so a show completes
         * without any network.
         */
        @Override public void showAd(Activity a, boolean p, Object e, AdShowListener l) { super.showAd(a, p, e, l); displaySuccess(); }
        /**
         * loadAd does nothing, so only the ready flag decides readiness.
         */
        @Override public void loadAd(Activity a) { }
        @Override public void onAdDestroy(Activity a) { }
        @Override public boolean checkConfirmDialog(Context c) { return false; }
        @Override public void setClick(View v) { }
        @Override public void setExposure(View v) { }
    }

    /** Server grades pick the ads, highest first; each type loads, checks, shows. */
    @Test
    public void initAppInjectsByGradeThenLoadsChecksAndShows() {
        // Two interstitials tagged low and high plus one reward video under toutiao; low is
        // registered first.
        AdBuilder ads = AdBuilder.newBuilder(RuntimeEnvironment.getApplication())
                .addTableAd(new MpangleInterstitialAD(cfg("low", "slotL")))
                .addTableAd(new MpangleInterstitialAD(cfg("high", "slotH")))
                .addVideoAd(new PangleRewardAd(cfg("toutiao", "slotV")));
        ServerAdConfig server = new ServerAdConfig();
        server.ad_switch = true;
        // high has grade 5 and low has 3, so high sorts first and is the one checkAdReady names.
        server.interstitialConfig = grades("low", 3, "high", 5);
        server.videoConfig = grades("toutiao", 100);
        AdTypeHelper.initApp(loader(ads, server), null, new AdInitConfig(), report);

        InterstitialAdManager inter = InterstitialAdManager.getInstance();
        VideoAdManager video = VideoAdManager.getInstance();
        inter.onAdInit(activity);
        video.onAdInit(activity);
        // Lets queued work run before readiness is checked.
        TestSupport.idle(100);
        final String[] ready = new String[1];
        // The callback gets the type and tag of the ready ad; the one-element array carries the
        // tag out of the lambda.
        assertTrue(inter.checkAdReady(activity, (type, tag) -> ready[0] = tag));
        assertEquals("high", ready[0]);

        assertTrue(inter.showInterstitial(activity, listener));
        TestSupport.idle(100);
        video.showAd(activity, listener);
        TestSupport.idle(100);
        assertEquals(Arrays.asList("start:high", "ok:high", "start:toutiao", "ok:toutiao"), shows);
        // containsAll leaves order and extra calls open. Both interstitials are requested, but
        // only high is shown and closed.
        assertTrue(reports.containsAll(Arrays.asList("onRequest:INTERSTITIAL:high", "onRequest:INTERSTITIAL:low",
                "onShow:INTERSTITIAL:high", "onClose:INTERSTITIAL:high", "onShow:VIDEO:toutiao")));
    }

    /** injectAds: by grade (stable), grade 0 and unknown keys skipped; a closed switch. */
    @Test
    public void injectOrdersByGradeSkipsZeroAndClosedSwitchTurnsInterstitialOff() throws Exception {
        InterstitialAdManager inter = InterstitialAdManager.getInstance();
        Fake a = new Fake("a"), b = new Fake("b"), c = new Fake("c"), d = new Fake("d");
        // Handed over as a new ArrayList, not the fixed-size Arrays.asList view.
        inter.registerPlatformAd(new ArrayList<>(Arrays.asList(a, b, c, d)));
        // Worked case: a has grade 0 and is dropped, and x is not registered and is ignored. c at
        // 7 leads, then b and d tie at 2 and keep their registration order, giving c, b, d.
        inter.setServerAdConfig(grades("a", 0, "b", 2, "c", 7, "d", 2, "x", 9));
        assertEquals(Arrays.asList(c, b, d), inter.useAdType(ADType.INTERSTITIAL));

        try {
            // ad_switch is left unset in this server config, and isAdOpen then reports the
            // interstitial switch closed.
            AdTypeHelper.initApp(loader(null, new ServerAdConfig()), null, null, null);
            assertFalse(inter.isAdOpen());
            assertFalse(inter.showInterstitial(activity, listener));
            // The refusal reaches the listener with a null tag and an empty message.
            assertEquals(Arrays.asList("fail:null:"), shows);
        } finally {
            // Reopens the switch so the shared manager is not left closed for later tests.
            inter.setAdSwitch(true);
        }
    }

    /** showWithFilter shows one ready ad, not the ignored; showCustom the first ready SplashAD. */
    @Test
    public void filteredVideoAndCustomShow() {
        Fake x = new Fake("x"), y = new Fake("y"), z = new Fake("z"), idle = new Fake("idle"), custom = new Fake("custom");
        VideoAdManager video = VideoAdManager.getInstance();
        video.registerPlatformAd(new ArrayList<>(Arrays.asList(x, y, z)));
        // All three tie at 1, so the order stays x, y, z. With x filtered out, only y is shown.
        video.setServerAdConfig(grades("x", 1, "y", 1, "z", 1));
        video.showWithFilter(activity, "x", null, listener);

        // idle has the higher grade, 2, and comes first, but it is not ready, so custom is
        // returned.
        idle.ready = false;
        CustomAdManager customs = CustomAdManager.getInstance();
        customs.registerPlatformAd(new ArrayList<>(Arrays.asList(idle, custom)));
        customs.setServerAdConfig(grades("idle", 2, "custom", 1));
        assertSame(custom, customs.showCustom(activity, action, listener));
        TestSupport.idle(10);
        // Both starts come before both successes, and custom also reports splash ok through
        // action.
        assertEquals(Arrays.asList("start:y", "start:custom", "ok:y", "ok:custom", "splash ok"), shows);
    }

    /** The registered splash runs in the container; an unknown tag fails. */
    @Test
    public void splashManagerShowsRegisteredSplash() {
        SplashAdManager.getInstance().setReportListener(report);
        // A non-null result is the splash that was started in the container.
        assertNotNull(SplashAdManager.getInstance().showSplash(activity, "toutiao", new FrameLayout(activity), null, action));
        TestSupport.idle(100);
        assertEquals(Arrays.asList("splash ok"), shows);
        assertEquals(Arrays.asList("onRequest:SPLASH:toutiao", "onShow:SPLASH:toutiao", "onClose:SPLASH:toutiao"), reports);

        // The shorter overload with an unknown tag returns null and passes the failure text to
        // action.onFail.
        assertNull(SplashAdManager.getInstance().showSplash(activity, "nope", action));
        // The message joins the text and the tag with no space between them.
        assertEquals("can not registernope", shows.get(1));
    }

    /** Ten failures reach the threshold, each reported through AdReporter; reset clears it. */
    @Test
    public void failTimesThresholdReportsAndResets() {
        final List<String> events = new ArrayList<>();
        // Records each report as name:adProvider:code; the stop-load report has no code, hence
        // null.
        AdReporter.getInstance().setReporter((context, name, map) ->
                events.add(name + ":" + map.get("adProvider") + ":" + map.get("code")));
        FailTimesTracker tracker = FailTimesTracker.getInstance();
        AdConfig config = new AdConfig("key", "pos", "gdt", 2);
        // The check is false before each failure and true only after the last. With ten failures,
        // events 0 to 9 are load_error and event 10 is the stop report.
        for (int i = 0; i < FailTimesTracker.THRESHOLD; i++) {
            assertFalse(tracker.hasReachFailTimesThreshold(config));
            tracker.addAndReportFailTimes(activity, config, 7, "no fill");
        }
        assertTrue(tracker.hasReachFailTimesThreshold(config));
        tracker.reportStopLoad(activity, config);
        assertEquals("load_error:gdt:7", events.get(9));
        assertEquals("no_load_due_to_threshold:gdt:null", events.get(10));
        // Resetting this config makes the check false again.
        tracker.resetFailTimes(config);
        assertFalse(tracker.hasReachFailTimesThreshold(config));
    }

    @Test
    public void getAdTypeBranches() {
        // A null material is invalid.
        assertEquals(ADTYPE_INVALID, getAdType(null));
        AdMaterial m = new AdMaterial();
        m.systemType = AdMaterial.VIVO;
        // VIVO with no URLs is invalid. An icon URL gives the icon type, and once imageUrl is also
        // set the image type wins.
        assertEquals(ADTYPE_INVALID, getAdType(m));
        m.iconUrl = "i";
        assertEquals(ADTYPE_VIVO_ICON, getAdType(m));
        m.imageUrl = "u";
        assertEquals(ADTYPE_VIVO_IMAGE1280_720, getAdType(m));
        m.systemType = AdMaterial.OPPO;
        // For OPPO the vivo URLs do not count; extDesc picks the 640 or 320 type.
        assertEquals(ADTYPE_INVALID, getAdType(m));
        m.extDesc = "oppo_splash_640";
        assertEquals(ADTYPE_OPPO_IMAGE640_320, getAdType(m));
        m.extDesc = "oppo_splash_320";
        assertEquals(ADTYPE_OPPO_IMAGE320_210, getAdType(m));
        // Any other system type is invalid, whatever fields are set.
        m.systemType = "other";
        assertEquals(ADTYPE_INVALID, getAdType(m));
    }

    /** ImageLoaderUtil -> IImageLoader -> ImageLoader: cached file, bitmap in the view. */
    @Test
    public void loadImageThroughImageLoaderReachesViewAndCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG, so a width of 3 identifies it; the server below binds port 0 to get a free
        // local port.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The content length is the exact PNG size, which is also the length the cache file
            // must have.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
            // The adapter routes load to ImageLoader.loadNormalImage; preLoad does nothing.
            ImageLoaderUtil.init(new IImageLoader() {
                @Override public void preLoad(String... urls) { }
                @Override public void load(ImageView iv, String u) { ImageLoader.loadNormalImage(u, iv); }
            });
            ImageView view = new ImageView(app);
            ImageLoaderUtil.loadImage(view, url);
            // At most 200 rounds of 50 ms, idling the main looper each time, so the bitmap posted
            // back can be set on the view.
            for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            // The cache name is the MD5 of the URL as 32 lowercase hex digits. Signum 1 keeps the
            // BigInteger positive, and %032x restores the leading zeros it drops.
            String name = String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
            assertEquals(png.size(), new File(app.getCacheDir(), name).length());
        } finally {
            server.stop(0);
        }
    }
}
