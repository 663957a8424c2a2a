package lib.common.lang.text.util;

/**
 * Small working replacement of an outside utility library: only what the app calls.
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
