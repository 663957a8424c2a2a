package com.mellenor.snakemerge.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;

/**
 * Asks for one permission at a time and runs the next step from the answer.
 */
public class PermissionUtil {

    private static final int REQUEST_CODE_BASE = 0x5300;

    private static int requestCount;

    private static final HashMap<Integer, Runnable> pending = new HashMap<>();

    /**
     * Runs next at once when the permission is held (or below API 23); otherwise asks for it and
     * runs next from onRequestPermissionsResult, granted or not. next may be null.
     */
    public static void requestPermission(Activity activity, String permission, Runnable next) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (next != null) {
                next.run();
            }
            return;
        }
        // Each request gets its own code, so a result forwarded by several listeners runs next
        // once only.
        requestCount = (requestCount + 1) & 0xFF;
        int requestCode = REQUEST_CODE_BASE + requestCount;
        pending.put(requestCode, next);
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Called by BaseActivity and ChannelApi with every permission result.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable next = pending.remove(requestCode);
        if (next != null) {
            next.run();
        }
    }
}
