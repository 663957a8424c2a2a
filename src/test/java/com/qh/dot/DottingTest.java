/*
 * Checks that tracking events reach a local DottingServer, and that ReflectUtils falls back when a
 * lookup fails. The first test starts the server on a buffer and fires four calls: two ad-hook
 * calls, one bridge command and one rewarded-listener show. It then polls the buffer until four
 * lines appear and matches them in that order. The second test runs ReflectUtils against the
 * nested Sample class, covering reads, writes, and instance and static calls. It also checks the
 * default or null that comes back when a field, method or class is missing or has another type.
 */
package com.qh.dot;

import static org.junit.Assert.*;

import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.mellenor.snakemerge.bridge.JSBridge;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.adbase.PlatformAD;

import dotting.DottingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DottingTest {

    /** The ad hook, the bridge and the rewarded listener each post a signed event to the server. */
    @Test
    public void hookBridgeAndRewardListenerReachDottingServer() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each event the server receives is printed as one line into out, which the loop below
        // polls; the finally block stops the server even when an assertion fails.
        HttpServer server = DottingServer.start(8088, new PrintStream(out, true, "UTF-8"));
        try {
            // A video show and an interstitial show go through the same hook; the expected lines
            // log them as jili_video_ad and interstitial_ad.
            SnakeAdHookers.hookObj3("ADManager_onShow", null, PlatformAD.ADType.VIDEO, "toutiao");
            SnakeAdHookers.hookObj3("ADManager_onShow", null, PlatformAD.ADType.INTERSTITIAL, "toutiao");
            // The unknown command 999 gets an empty reply but is still logged as a cocos_event.
            assertEquals("", JSBridge.onCocosEvent("{\"command_key\":999}"));
            final List<String> forwarded = new ArrayList<>();
            // A dynamic proxy stands in for the wrapped listener and records each method name it
            // receives, so the test can see the call passed through.
            TTRewardedAdListener outer = (TTRewardedAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{TTRewardedAdListener.class}, (p, m, a) -> {
                        forwarded.add(m.getName());
                        return null;
                    });
            new SnakeDottingListeners.RewardedAdListener(this, outer).onRewardedAdShow();
            assertEquals(Arrays.asList("onRewardedAdShow"), forwarded);

            String got = "";
            // Polls at most 200 times with 50 ms sleeps, about 10 s. Split with limit -1 keeps the
            // trailing empty part after the last newline, so four complete lines give 5 parts.
            for (int i = 0; i < 200 && got.split("\n", -1).length < 5; i++) {
                Thread.sleep(50);
                got = out.toString("UTF-8");
            }
            // A plain split drops that trailing empty string, so four complete lines give length
            // 4.
            String[] lines = got.split("\n");
            assertEquals(4, lines.length);
            // Index 0 and 1 are the two hook calls, 2 is the bridge command, and 3 is the wrapped
            // listener's show.
            assertTrue(lines[0], lines[0].matches("event event_id=jili_video_ad event_attrs=.*\"show\":\"1\".*"));
            assertTrue(lines[1], lines[1].matches("event event_id=interstitial_ad event_attrs=.*\"show\":\"1\".*"));
            assertTrue(lines[2], lines[2].matches("event event_id=cocos_event event_attrs=.*command_key.*999.*"));
            assertTrue(lines[3], lines[3].matches("event event_id=jili_video_ad event_attrs=.*\"show\":\"1\".*"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Fields of several types let each getter be tested on both a match and a type mismatch; s is
     * left null.
     */
    static class Sample {
        long l = 7;
        int i = 3;
        Short s;
        Object o = "x";

        String hi(String name) { return "hi " + name; }

        static int twice(int x) { return 2 * x; }
    }

    /** ReflectUtils: values through jOOR; the default, or null, on any failure. */
    @Test
    public void reflectUtilsReadWriteInvokeAndFallBack() {
        Sample s = new Sample();
        assertEquals(7L, ReflectUtils.getFieldLong(s, "l", 0));
        // i is an int, and getFieldLong answers with the default -1 instead of widening it.
        assertEquals(-1L, ReflectUtils.getFieldLong(s, "i", -1));
        assertEquals(3, ReflectUtils.getFieldInt(s, "missing", 3));
        // s is null, and null comes back instead of the default 5. The default applies only when
        // the read fails, not when the value itself is null.
        assertNull(ReflectUtils.getFieldShort(s, "s", (short) 5));
        assertEquals("x", ReflectUtils.getFieldObject(s, "o", "def"));
        ReflectUtils.setFieldInt(s, "i", 4);
        ReflectUtils.setFieldObject(s, "o", "y");
        // Setting a missing field must not throw.
        ReflectUtils.setFieldInt(s, "missing", 1);
        assertEquals(4, s.i);
        assertEquals("y", s.o);
        assertEquals("hi bob", ReflectUtils.invokeMethod(s, "hi", null, "bob"));
        // A missing method, and below a missing class, gives null with no exception.
        assertNull(ReflectUtils.invokeMethod(s, "nope", null));
        // Class.getName gives the binary name with $, which lets the static call find the nested
        // class.
        assertEquals(42, ReflectUtils.invokeStaticMethod(Sample.class.getName(), "twice", null, 21));
        assertNull(ReflectUtils.invokeStaticMethod("no.Such", "twice", null, 2));
        assertNull(ReflectUtils.getClass("no.Such"));
    }
}
