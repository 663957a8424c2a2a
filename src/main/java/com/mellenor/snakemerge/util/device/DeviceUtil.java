/*
 * ANDROID_ID is read fresh on each call with no caching; only when it is empty is the stored
 * fallback used. That fallback is written with commit, so it survives restarts but not clearing
 * app data.
 */
package com.mellenor.snakemerge.util.device;

import android.provider.Settings;
import android.text.TextUtils;

import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.util.SharedPrefsHelper;

import java.util.UUID;

public class DeviceUtil {

    private static final String KEY_DID = "device_id";

    /**
     * ANDROID_ID, or else a UUID generated once and kept in the preferences.
     */
    public static String getDid() {
        String did = Settings.Secure.getString(SMApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(did)) {
            return did;
        }
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        did = prefs.getString(KEY_DID, "");
        // The saved value is checked before generating, so a UUID is created only on the first
        // call that needs one.
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString();
            prefs.setStringSync(KEY_DID, did);
        }
        return did;
    }
}
