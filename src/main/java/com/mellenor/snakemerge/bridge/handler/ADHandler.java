/*
 * Keeps a running log of splash event codes in shared preferences: saveSplashData appends each
 * code to a JSON array, and getSplashTrack returns the whole array and clears it, so each code is
 * read out once.
 */
package com.mellenor.snakemerge.bridge.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mellenor.snakemerge.util.Logger;
import com.mellenor.snakemerge.util.SharedPrefsHelper;

public class ADHandler {

    private static final String SplashTrack = "splash_track";

    /**
     * Appends the event type to the JSON array stored under splash_track, starting a new array when
     * nothing is stored yet; for example [3] becomes [3,7].
     */
    public static void saveSplashData(int eventType) {
        String json = SharedPrefsHelper.getInstance().getString(SplashTrack, "");
        JsonArray array = new JsonArray();
        if(!TextUtils.isEmpty(json)){
            // Stored text that is not valid JSON, or is JSON but not an array, makes parseString
            // or getAsJsonArray throw, and then nothing is saved for this event.
            JsonElement element = JsonParser.parseString(json);
            array = element.getAsJsonArray();
        }
        array.add(eventType);
        json = new Gson().toJson(array);
        SharedPrefsHelper.getInstance().setStringSync(SplashTrack, json);
        Logger.i("ADHandler","save Splash data" + json);
    }

    public static String getSplashTrack() {
        String json = SharedPrefsHelper.getInstance().getString(SplashTrack, "");
        // Reading resets the key to an empty string, so a second call with no saves in between
        // returns "".
        SharedPrefsHelper.getInstance().setStringSync(SplashTrack, "");
        Logger.i("ADHandler","getSplashTrack = " + json);
        return json;
    }

    /**
     * Returns a fixed false; no stored state or argument affects it.
     */
    public static boolean needLoadVideoWhenShow() {
        return false;
    }


}
