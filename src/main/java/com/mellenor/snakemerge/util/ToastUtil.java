package com.mellenor.snakemerge.util;

import android.widget.Toast;

import com.mellenor.snakemerge.SMApplication;

public class ToastUtil {

    /**
     * Shows a short toast from the application context; callable from any thread.
     */
    public static void show(final String msg) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SMApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
