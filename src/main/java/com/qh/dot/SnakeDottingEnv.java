/*
 * Shared constants: a debug flag mirrored from DottingEnv, log tag prefixes with MTAG extending
 * TAG, a preferences file and key, and two JSON type codes.
 */
package com.qh.dot;

public class SnakeDottingEnv {
    public static final Boolean DEBUG = DottingEnv.DEBUG;


    public static final String TAG = "qhsnake_";
    public static final String MTAG = TAG + "msdk_";

    public static final String PREF_FILENAME = "qhcl_dotting_prefs";
    public static final String PREF_RUN_MINUTE_COUNT = "run_minute_count";

    public static final int JSON_APP_SIGN = 0;
    public static final int JSON_GDT_INIT = 1;
}
