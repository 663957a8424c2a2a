/*
 * Holds the shared log tag, debug switch and app-type constants, plus an app-type value that
 * initialization overwrites.
 */
package com.qh.dot;

public class DottingEnv {
    public static final String TAG = "qhxx_";
    public static final Boolean DEBUG = false;

    public static final int SNAKE_APP = 0;
    public static final int FKZXC_APP = 1;
    public static int APP_TYPE = -1;

}
