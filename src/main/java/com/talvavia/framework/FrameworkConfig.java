/*
 * Global debug flag; init overwrites it, and it starts false.
 */
package com.talvavia.framework;

public class FrameworkConfig {
    public static boolean DEBUG = false;

    public static void init(boolean debug){
        DEBUG = debug;
    }
}
