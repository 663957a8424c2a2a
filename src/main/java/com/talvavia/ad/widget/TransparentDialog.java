/*
 * A dialog with a transparent default theme that is created non-focusable, regains focus just
 * after being shown, and will not show once its activity is finishing.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.talvavia.ad.util.ScreenUtil;
import com.talvavia.libbase.R;

public class TransparentDialog extends Dialog {

    /**
     * Kept for the finishing check in show, which only proceeds when this is an Activity.
     */
    private Context context;

    public TransparentDialog(@NonNull Context context) {
        this(context, R.style.Dialog_transparent);
    }

    public TransparentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        ScreenUtil.hideBottomUIMenu(this);
        if (getWindow() != null) {
            // The window starts non-focusable; show clears the flag after super.show().
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        ScreenUtil.autoHideBottomUIMenu(this);
    }

    @Override
    public void show() {
        try {
            // Any exception here, including a ClassCastException when the context is not an
            // Activity, skips showing.
            if (((Activity) context).isFinishing()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        super.show();
        // The Handler binds to the calling thread's looper, so the clear runs on a later message,
        // after the window has been added.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getWindow() != null) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
