/*
 * Draws a circular countdown: a filled disc, a background ring, a progress arc that shrinks with
 * the remaining time, and the remaining whole seconds as bold centered text. setMaxProgress stores
 * the total in milliseconds and must be called before start, because start copies that total into
 * remainingTime. start then runs a background thread that recomputes remainingTime from the wall
 * clock and requests redraws, while onDraw reads remainingTime on the UI thread. When the time is
 * used up, the finish callback is posted to the main looper.
 */
package com.talvavia.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talvavia.libbase.R;

/**
 * 倒计时ui
 */

public class CountDownView extends View {
    /**
     * Countdown length in milliseconds; it stays zero until setMaxProgress runs, and onDraw skips
     * the arc while it is zero so it never divides by it.
     */
    private int totalTime;
    /**
     * Milliseconds left, written by the worker thread in start and read by onDraw; it can end
     * slightly below zero because the loop only checks it every 40 ms.
     */
    private int remainingTime;
    private float ringThick;
    private int ringBackColor;
    private int ringFrontColor;
    private int ringTextSize;
    private int ringTextColor;
    private int circleColor;
    private Paint paint;
    private RectF rectF;
    private Rect mBounds;
    /**
     * Bound to the main looper so the finish callback runs on the UI thread even though the
     * countdown loop does not.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each value defaults to 0 when its attribute is absent, which gives a zero-width ring and
        // fully transparent colors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.countDownView);
        // 尺寸
        ringThick = typedArray.getDimension(R.styleable.countDownView_countdownview_ring_thick, 0);
        ringBackColor = typedArray.getColor(R.styleable.countDownView_countdownview_ring_back_color, 0);
        ringFrontColor = typedArray.getColor(R.styleable.countDownView_countdownview_ring_front_color, 0);
        ringTextSize = typedArray.getDimensionPixelOffset(R.styleable.countDownView_countdownview_ring_text_size, 0);
        ringTextColor = typedArray.getColor(R.styleable.countDownView_countdownview_ring_text_color, 0);
        circleColor = typedArray.getColor(R.styleable.countDownView_countdownview_ring_circle_color, 0);
        typedArray.recycle();


        // One Paint is shared by every drawing step, so onDraw sets its style and color again
        // before each shape.
        paint = new Paint();
        paint.setTextSize(ringTextSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setDither(true);
        paint.setStrokeWidth(ringThick);  // 设置圆环的宽度
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);  // 设置空心
        rectF = new RectF();
        mBounds = new Rect();
    }


    public void setMaxProgress(int seconds) {
        // Converts seconds to milliseconds, e.g. 5 gives 5000; the redraw uses whatever
        // remainingTime holds until start copies the total into it.
        totalTime = seconds * 1000;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("adtime", "do draw");
                /*
         * 画圆环
         */
        float mRingRadius = getWidth() / 2f; // 大圆环半径
        // The center x reuses half the width as the outer radius, so the shapes assume a square
        // view.
        float centerY = getHeight() / 2f; // 圆心纵坐标
        // Insetting by the stroke width keeps the stroked background ring inside the filled disc.
        float innerRingRadius = mRingRadius - ringThick; // 小圆环半径

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        // 画圆形
        canvas.drawCircle(mRingRadius, centerY, mRingRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringBackColor);
        // 画圆环背景
        canvas.drawCircle(mRingRadius, centerY, innerRingRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringFrontColor);
        // The arc bounds are inset by the stroke width so the progress arc lines up with the
        // background ring.
        rectF.set(ringThick, ringThick, getWidth() - ringThick, getHeight() - ringThick);
        // The sweep starts at -90 degrees (the top) and is proportional to the time left, e.g.
        // 2500 ms of 5000 gives 360/5000*2500 = 180 degrees.
        if (totalTime != 0) {
            // 画圆弧，总progress等于360度
            canvas.drawArc(rectF, -90, 360f / totalTime * remainingTime, false, paint); // 根据进度画圆弧
        }

        // 画文字
        paint.setStyle(Paint.Style.FILL);
        // Integer division plus one rounds the seconds up while time remains, e.g. 4999 ms shows 5
        // and 1 ms shows 1.
        String text = String.valueOf(remainingTime / 1000 + 1);
        paint.getTextBounds(text, 0, text.length(), mBounds);
        // Half the measured glyph height lowers the baseline so the digits sit vertically centered
        // on the ring's center.
        int textHeight = mBounds.height();
        paint.setColor(ringTextColor);
        paint.setFakeBoldText(true);
        canvas.drawText(text, mRingRadius, centerY + textHeight / 2, paint);
    }

    public void start(final Runnable onFinish) {
        setVisibility(View.VISIBLE);
        // Resetting here lets start be called again to restart from the full total.
        remainingTime = totalTime;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Elapsed time comes from the clock, not from counting sleeps, so a late wake-up
                // does not stretch the countdown.
                long startTime = System.currentTimeMillis();
                while (remainingTime > 0) {
                    remainingTime = totalTime - (int) (System.currentTimeMillis() - startTime);
                    Log.i("adtime", "time:" + remainingTime);
                    // postInvalidate is needed because this loop runs off the UI thread; the 40 ms
                    // sleep gives roughly 25 redraw requests per second.
                    postInvalidate();
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The callback is posted rather than run here so it can touch views, which must
                // happen on the UI thread.
                if (onFinish != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinish.run();
                        }
                    });
                }
            }
        });
        t.start();
    }

}
