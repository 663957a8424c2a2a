package org.cocos2dx.lib;

import android.util.Log;

/**
 * Plain stand-in for the Cocos engine's JavaScript bridge (not the engine): no script runs, the
 * script is only logged, so what the game would receive can be read from the log.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
