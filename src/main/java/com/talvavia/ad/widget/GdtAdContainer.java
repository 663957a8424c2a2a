/*
 * Wraps an ad view in a full-screen layout with a countdown ring and a close button, and shows it
 * in a dialog. showView stores an ActivityProvider in the static provider field, then either calls
 * it at once with the caller's activity or starts GDTEmptyActivity, whose onCreate calls it. The
 * provider builds the container and a non-cancelable dialog, so the close button is the only way
 * out. Closing dismisses the dialog, finishes the empty activity if one was started, clears
 * provider and runs finishAction. With a positive countdown, the close button appears only after
 * the ring finishes.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.libbase.R;

/**
 * 广点通全屏模式下的广告视图，会添加一些公用的控件，
 * 一个ImageView的关闭按钮,和一个CountDownView的倒计时,倒计时结束后才显示关闭按钮
 */

public class GdtAdContainer extends FrameLayout {

    private FrameLayout adContainer;
    private ImageView closeButton;
    private CountDownView countDownView;

    public GdtAdContainer(Context context, final View adView, int countdown) {
        super(context);
        setupLayout(adView, countdown);
    }

    private void setupLayout(View adView, int countdown) {
        // Inflates into this FrameLayout, so the ids below are looked up among the inflated
        // children.
        inflate(getContext(), R.layout.gdt_mode_layout, this);

        adContainer = findViewById(R.id.ad_container_view);
        closeButton = findViewById(R.id.ad_close_bt);
        countDownView = findViewById(R.id.ad_playing_countdown);

        // 空白区吞掉点击事件
        findViewById(R.id.gdt_empty).setOnClickListener(null);

        // A positive countdown shows the ring and hides the close button; zero or a negative value
        // shows the close button at once, and no countdown starts.
        countDownView.setVisibility(countdown > 0 ? VISIBLE : GONE);
        closeButton.setVisibility(countdown > 0 ? GONE : VISIBLE);

        startCountDown(countdown);

        // The ad fills the inner container and is centered in it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        if (adView != null) {
            // A view can have only one parent, so it is detached before being added;
            // removeAllViews also clears any other children of that old parent.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        adContainer.addView(adView, params);
    }

    /**
     * 开启倒计时
     *
     * @param countdown 倒计时秒数
     */
    private void startCountDown(int countdown) {
        if (countdown > 0) {
            // setMaxProgress has to run before start, since start copies its total.
            countDownView.setMaxProgress(countdown);
            // The start is deferred through post to this view's message queue instead of running
            // during construction.
            post(new Runnable() {
                @Override
                public void run() {
                    countDownView.start(new Runnable() {
                        @Override
                        public void run() {
                            countDownView.setVisibility(View.GONE);
                            // The close button appears 500 ms after the ring is hidden.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        }
                    });
                }
            });
        }
    }

    public void setCloseListener(OnClickListener clickListener) {
        // Works only after construction, since closeButton is found in setupLayout.
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * 将容器传入拉起的Activity中
     *
     * @param activity     拉起广告的Activity
     * @param view         广告视图
     * @param countDown    倒计时秒数
     * @param finishAction 关闭广告后的回调
     * @param startEmpty   是否拉起一个空Activity来展示广告容器
     */
    public static void showView(final Activity activity, final View view, final int countDown,
                                final Runnable finishAction, final boolean startEmpty) {
        // The static field is overwritten on each call, so only the latest request reaches
        // GDTEmptyActivity.
        provider = new ActivityProvider() {
            @Override
            public void activityReady(final Activity activity) {
                final GdtAdContainer container = new GdtAdContainer(activity, view, countDown);
                final Dialog dialog = createDialog(container);
                final Window window = dialog.getWindow();
                container.setCloseListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared before dismissing, undoing the addFlags done after
                        // show.
                        if (window != null) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                        dialog.dismiss();
                        if (startEmpty) {
                            activity.finish();
                        }
                        // Clearing provider means a later GDTEmptyActivity finds null and does not
                        // build this ad again.
                        provider = null;
                        if (finishAction != null) {
                            finishAction.run();
                        }
                    }
                });
                dialog.show();
                if (window != null) {
                    // Re-adds the non-focusable flag right after show; TransparentDialog.show also
                    // posts a clear of this flag that runs on a later message.
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        };
        // With startEmpty, the dialog waits for GDTEmptyActivity.onCreate; otherwise it is shown
        // over the caller's activity immediately.
        if (startEmpty) {
            activity.startActivity(new Intent(activity, GDTEmptyActivity.class));
        } else {
            provider.activityReady(activity);
        }
    }

    public static void showView(final Activity activity, final View view, final Runnable finishAction, final boolean startEmpty) {
        // A countdown of 0 shows the close button immediately.
        showView(activity, view, 0, finishAction, startEmpty);
    }



    private static Dialog createDialog(View container) {
        // The dialog is not cancelable and ignores outside touches, so back presses and taps
        // outside leave it open.
        Dialog dialog = new TransparentDialog(container.getContext(), R.style.Dialog_GDT);
        dialog.setContentView(container);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Set by showView, read by GDTEmptyActivity.onCreate, and reset to null when the ad is closed.
     */
    public static ActivityProvider provider;

    public interface ActivityProvider {
        void activityReady(Activity activity);
    }
}
