/*
 * Decorating listeners that sit between ad adapter callbacks and an outer listener. Each callback
 * logs a debug trace, may record a count through QhDottingHelper, and then forwards the same call
 * to the wrapped outer listener when that listener is non-null. A shared base holds the owner only
 * through a WeakReference, so a wrapper never keeps its owner alive, and trace simply omits the
 * owner class once the owner is collected. Splash show and click and rewarded show and click are
 * counted; banner and loader callbacks are only traced and forwarded. Tracing runs only under
 * DEBUG and catches its own Throwables.
 */
package com.qh.dot;

import a.a.a.c.h.d;

import android.util.Log;

import com.bytedance.msdk.adapter.TTAbsAdLoaderAdapter;
import com.bytedance.msdk.adapter.listener.ITTAdapterBannerAdListener;
import com.bytedance.msdk.adapter.listener.ITTAdapterRewardedAdListener;
import com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.base.TTBaseAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class SnakeDottingListeners {
    /**
     * The private constructor blocks instantiation; this class exists only as a namespace for the
     * nested listeners.
     */
    private SnakeDottingListeners() {}

    private static class ListenerBase {
        /**
         * A weak reference, so the wrapper does not extend the owner's lifetime.
         */
        private WeakReference<Object> mOwner;
        public ListenerBase(Object owner) {
            mOwner = new WeakReference<Object>(owner);
        }
        /**
         * Returns null once the owner has been garbage collected, or when the constructor received
         * null.
         */
        protected Object getOwner() {
            return mOwner.get();
        }
    }

    /**
     * Wraps a splash adapter listener and counts only the show and click events.
     */
    public static class SplashAdListener extends ListenerBase implements ITTAdapterSplashAdListener {
        private static final Boolean DEBUG = SnakeDottingEnv.DEBUG;
        private static final String TAG = SnakeDottingEnv.MTAG + "SplashAdL";

        /**
         * May be null; every callback checks it before forwarding, so a null outer just drops the
         * event after tracing and counting.
         */
        private ITTAdapterSplashAdListener mOuter;
        public SplashAdListener(Object owner, ITTAdapterSplashAdListener outer) {
            super(owner);
            mOuter = outer;
        }

        @Override
        public void onAdClicked() {
            trace("onAdClicked");
            // The count is recorded before forwarding, so it is kept even if the outer listener
            // then throws.
            QhDottingHelper.recordCount("splash_ad", "click");
            if (mOuter != null) {
                mOuter.onAdClicked();
            }
        }

        /**
         * Dismiss and skip are traced and forwarded but not counted.
         */
        @Override
        public void onAdDismiss() {
            trace("onAdDismiss");
            if (mOuter != null) {
               mOuter.onAdDismiss();
            }
        }

        @Override
        public void onAdShow() {
            trace("onAdShow");
            QhDottingHelper.recordCount("splash_ad", "show");
            if (mOuter != null) {
                mOuter.onAdShow();
            }
        }

        @Override
        public void onAdSkip() {
            trace("onAdSkip");
            if (mOuter != null) {
                mOuter.onAdSkip();
            }
        }

        /**
         * Builds a message such as "onAdShow,owner_class=com.x.Foo,outer_class=com.x.Bar".
         * getCanonicalName returns null for anonymous classes, so "null" can appear in the text.
         * The catch ensures that logging never interrupts forwarding.
         */
        private void trace(String msg) {
            if (DEBUG) {
                try {
                    Object owner = getOwner();
                    if (owner != null) {
                        msg = msg + ",owner_class=" + owner.getClass().getCanonicalName();
                    }
                    if (mOuter != null) {
                        msg = msg + ",outer_class=" + mOuter.getClass().getCanonicalName();
                    }
                    Log.i(TAG, msg);
                } catch (Throwable e) {
                    Log.i(TAG, "exception: " + e);
                }
            }
        }
    }
    /**
     * Records no counts; each banner callback is only traced and passed on.
     */
    public static class AdapterBannerAdListener extends ListenerBase implements ITTAdapterBannerAdListener {
        private static final Boolean DEBUG = SnakeDottingEnv.DEBUG;
        private static final String TAG = SnakeDottingEnv.MTAG + "Banner";

        /**
         * Package-private, unlike the splash wrapper's field, so other classes in com.qh.dot can
         * read or replace it.
         */
        ITTAdapterBannerAdListener mOuter;

        public AdapterBannerAdListener(Object owner, ITTAdapterBannerAdListener outer) {
            super(owner);
            mOuter = outer;
        }

        @Override
        public void onAdClicked() {
            trace("onAdClicked");
            if (mOuter != null) {
                mOuter.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            trace("onAdClosed");
            if (mOuter != null) {
                mOuter.onAdClosed();
            }
        }

        @Override
        public void onAdLeftApplication() {
            trace("onAdLeftApplication");
            if (mOuter != null) {
                mOuter.onAdLeftApplication();
            }
        }

        @Override
        public void onAdOpened() {
            trace("onAdOpened");
            if (mOuter != null) {
                mOuter.onAdOpened();
            }
        }

        @Override
        public void onAdShow() {
            trace("onAdShow");
            if (mOuter != null) {
                mOuter.onAdShow();
            }
        }

        private void trace(String msg) {
            if (DEBUG) {
                try {
                    Object owner = getOwner();
                    if (owner != null) {
                        msg = msg + ",owner_class=" + owner.getClass().getCanonicalName();
                    }
                    if (mOuter != null) {
                        msg = msg + ",outer_class=" + mOuter.getClass().getCanonicalName();
                    }
                    Log.i(TAG, msg);
                } catch (Throwable e) {
                    Log.i(TAG, "exception: " + e);
                }
            }
        }
    }

    /**
     * Implements the adapter rewarded interface but forwards to the app-level
     * TTRewardedAdListener, mapping each callback one-to-one by name.
     */
    public static class RewardedAdListener extends ListenerBase implements ITTAdapterRewardedAdListener {
        private static final Boolean DEBUG = SnakeDottingEnv.DEBUG;
        private static final String TAG = SnakeDottingEnv.MTAG + "Reward";

        private TTRewardedAdListener mOuter;

        public RewardedAdListener(Object owner, TTRewardedAdListener outer) {
            super(owner);
            mOuter = outer;
        }

        @Override
        public void onRewardClick() {
            // Counted before tracing, under the key pair "jili_video_ad" and "click".
            QhDottingHelper.recordCount("jili_video_ad", "click");
            trace("onRewardClick", null);
            if (mOuter != null) {
               mOuter.onRewardClick();
            }
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // The only callback that passes a reward item to trace; the others pass null, which
            // renders as "{}".
            trace("onRewardVerify", rewardItem);
            if (mOuter != null) {
                mOuter.onRewardVerify(rewardItem);
            }
        }

        @Override
        public void onRewardedAdClosed() {
            trace("onRewardedAdClosed", null);
            if (mOuter != null) {
                mOuter.onRewardedAdClosed();
            }
        }

        @Override
        public void onRewardedAdShow() {
            QhDottingHelper.recordCount("jili_video_ad", "show");
            trace("onRewardedAdShow", null);
            if (mOuter != null) {
                mOuter.onRewardedAdShow();
            }
        }

        @Override
        public void onSkippedVideo() {
            trace("onSkippedVideo", null);
            if (mOuter != null) {
                mOuter.onSkippedVideo();
            }
        }

        @Override
        public void onVideoComplete() {
            trace("onVideoComplete", null);
            if (mOuter != null) {
                 mOuter.onVideoComplete();
             }
        }

        @Override
        public void onVideoError() {
            trace("onVideoError", null);
            if (mOuter != null) {
               mOuter.onVideoError();
           }
        }

        /**
         * Same as the other trace helpers, but it first appends the reward details from getInfo.
         */
        private void trace(String msg, RewardItem rewardItem) {
            if (DEBUG) {
                try {
                    msg = msg + ",info=" + getInfo(rewardItem);
                    Object owner = getOwner();
                    if (owner != null) {
                        msg = msg + ",owner_class=" + owner.getClass().getCanonicalName();
                    }
                    if (mOuter != null) {
                        msg = msg + ",outer_class=" + mOuter.getClass().getCanonicalName();
                    }
                    Log.i(TAG, msg);
                } catch (Throwable e) {
                    Log.i(TAG, "exception: " + e);
                }
            }
        }

        /**
         * Formats the reward fields. For example, name "coin" with amount 10 gives
         * "{name=coin,amount=10,}", and a null item gives "{}".
         */
        private String getInfo(RewardItem rewardItem) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            if (rewardItem != null) {
                sb.append("name" + "=");
                sb.append(rewardItem.getRewardName());
                sb.append(",");
                sb.append("amount" + "=");
                sb.append(rewardItem.getAmount());
                sb.append(",");
            }
            sb.append("}");
            return sb.toString();
        }
    }

    public static class AdapterLoaderListener extends ListenerBase implements TTAbsAdLoaderAdapter.AdapterLoaderListener {
        private static final Boolean DEBUG = SnakeDottingEnv.DEBUG;
        private static final String TAG = SnakeDottingEnv.MTAG + "AdapterLL";

        TTAbsAdLoaderAdapter.AdapterLoaderListener mOuter;
        public AdapterLoaderListener(Object owner, TTAbsAdLoaderAdapter.AdapterLoaderListener outer) {
            super(owner);
            mOuter = outer;
        }

        @Override
        public void onAdFailed(AdError adError, d loadInfo) {
            trace("onAdFailed", loadInfo);
            if (mOuter != null) {
                mOuter.onAdFailed(adError, loadInfo);
            }
        }

        @Override
        public void onAdLoaded(TTBaseAd ttBaseAd, d loadInfo) {
            // The "0" and "1" suffixes tell the single-ad and list overloads of onAdLoaded apart
            // in the logs.
            trace("onAdLoaded0", loadInfo);
            if (mOuter != null) {
                mOuter.onAdLoaded(ttBaseAd, loadInfo);
            }
        }

        @Override
        public void onAdLoaded(List list, d loadInfo) {
            trace("onAdLoaded1", loadInfo);
            if (mOuter != null) {
                mOuter.onAdLoaded(list, loadInfo);
            }
        }

        /**
         * This callback carries no load info, so its trace shows "args={}".
         */
        @Override
        public void onAdVideoCache() {
            trace("onAdVideoCache", null);
            if (mOuter != null) {
                mOuter.onAdVideoCache();
            }
        }

        /**
         * Prefixes the message with the rendered loadInfo, then adds the owner and outer class
         * names.
         */
        private void trace(String msg, d loadInfo) {
            if (DEBUG) {
                try {
                    msg = msg + ",args=" + getInfo(loadInfo);
                    Object owner = getOwner();
                    if (owner != null) {
                        msg = msg + ",owner_class=" + owner.getClass().getCanonicalName();
                    }
                    if (mOuter != null) {
                        msg = msg + ",outer_class=" + mOuter.getClass().getCanonicalName();
                    }
                    Log.i(TAG, msg);
                } catch (Throwable e) {
                    Log.i(TAG, "exception: " + e);
                }
            }
        }

        /**
         * Renders five accessor results under the labels a through e, taken in the order a(), d(),
         * h(), b() and c(). For example, label b shows d(), not b(). A null loadInfo gives "{}".
         */
        private String getInfo(d loadInfo) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            if (loadInfo != null) {
                sb.append("a" + "=");
                sb.append(loadInfo.a());
                sb.append(",");
                sb.append("b" + "=");
                sb.append(loadInfo.d());
                sb.append(",");
                sb.append("c" + "=");
                sb.append(loadInfo.h());
                sb.append(",");
                sb.append("d" + "=");
                sb.append(loadInfo.b());
                sb.append(",");
                sb.append("e" + "=");
                sb.append(loadInfo.c());
            }
            sb.append("}");
            return sb.toString();
        }
    }
}
