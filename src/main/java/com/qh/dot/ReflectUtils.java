/*
 * Wraps jOOR reflection to look up classes, read and write fields, and call static or instance
 * methods by name. Any Throwable is caught instead of being propagated. On failure, getters return
 * the caller's default, getClass and the invoke methods return null, and setters do nothing. When
 * DEBUG is set, the failure is logged under one tag. The methods share no mutable state, so they
 * can be called in any order.
 */
package com.qh.dot;

import android.util.Log;

import org.joor.Reflect;

public class ReflectUtils {
    /**
     * Read once from DottingEnv at class initialisation; it gates every log call in this class.
     */
    private static final Boolean DEBUG = DottingEnv.DEBUG;
    private static final String TAG = "qhxx_Reflect";

    /**
     * Returns null whenever jOOR cannot load the name, so callers must null-check the result
     * before using it.
     */
    public static Class<?> getClass(String className) {
        try {
            return Reflect.onClass(className).type();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getClass" + " className = (" + className + ") Throwable: " + e);
            }
            return null;
        }
    }

    /**
     * Returns the field's current value, or defaultValue if the lookup or access throws. A field
     * that exists but holds null yields null, not the default.
     */
    public static Object getFieldObject(Object instance,
                                  String fieldName,
                                  Object defaultValue) {
        try {
            return Reflect.on(instance).field(fieldName).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldObject" + " Throwable: " + e);
            }
        }
        return defaultValue;
    }
    /**
     * The boxed result is cast to Long and then unboxed. An int field yields an Integer, so the
     * cast throws and is caught; an int field holding 5 therefore returns defaultValue, not 5. A
     * null value fails on unboxing and also returns the default.
     */
    public static long getFieldLong(Object instance,
            String fieldName,
            long defaultValue) {
        try {
            return (Long) Reflect.on(instance).field(fieldName).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldLong" + " Throwable: " + e);
            }
        }
        return defaultValue;
    }
    /**
     * As with the long getter, only an Integer passes the cast; for example, a long field makes
     * the cast throw, so defaultValue is returned.
     */
    public static int getFieldInt(Object instance,
                                   String fieldName,
                                   int defaultValue) {
        try {
            return (Integer) Reflect.on(instance).field(fieldName).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldInt" + " Throwable: " + e);
            }
        }
        return defaultValue;
    }
    /**
     * The return type is boxed, so a null field value passes the cast and null is returned rather
     * than defaultValue.
     */
    public static Short getFieldShort(Object instance,
                                  String fieldName,
                                  Short defaultValue) {
        try {
            return (Short) Reflect.on(instance).field(fieldName).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldShort" + " Throwable: " + e);
            }
        }
        return defaultValue;
    }
    /**
     * Only a Float passes the cast and unboxing; anything else, including a double field, falls
     * back to defaultValue.
     */
    public static float getFieldFloat(Object instance,
                                  String fieldName,
                                  float defaultValue) {
        try {
            return (Float) Reflect.on(instance).field(fieldName).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldFloat" + " Throwable: " + e);
            }
        }
        return defaultValue;
    }
    /**
     * Only a Double passes; a float field's Float fails the cast and returns defaultValue.
     */
    public static double getFieldDouble(Object instance,
                                      String fieldName,
                                      double defaultValue) {
        try {
            return (Double) Reflect.on(instance).field(fieldName).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldDouble" + " Throwable: " + e);
            }
        }
        return defaultValue;
    }

    /**
     * Writes value into the named field. Because failures are swallowed, the caller cannot tell
     * whether the write took effect.
     */
    public static void setFieldObject(Object instance,
                                  String fieldName,
                                  Object value) {
        try {
            Reflect.on(instance).set(fieldName, value);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "setFieldObject" + " Throwable: " + e);
            }
        }
    }

    /**
     * The primitive is autoboxed to Long before jOOR sees it; any exception from the write leaves
     * the field unchanged and is only logged.
     */
    public static void setFieldLong(Object instance,
                                      String fieldName,
                                      long value) {
        try {
            Reflect.on(instance).set(fieldName, value);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "setFieldLong" + " Throwable: " + e);
            }
        }
    }
    /**
     * Boxes to Integer and writes it; failures are swallowed as in the other setters.
     */
    public static void setFieldInt(Object instance,
                                  String fieldName,
                                  int value) {
        try {
            Reflect.on(instance).set(fieldName, value);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldInt" + " Throwable: " + e);
            }
        }
    }
    /**
     * Passes the boxed Short, which may be null, straight to jOOR.
     */
    public static void setFieldShort(Object instance,
                                   String fieldName,
                                   Short value) {
        try {
            Reflect.on(instance).set(fieldName, value);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldShort" + " Throwable: " + e);
            }
        }
    }
    /**
     * Boxes to Float and writes it; failures are swallowed.
     */
    public static void setFieldFloat(Object instance,
                                     String fieldName,
                                     float value) {
        try {
            Reflect.on(instance).set(fieldName, value);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldFloat" + " Throwable: " + e);
            }
        }
    }
    /**
     * Boxes to Double and writes it; failures are swallowed.
     */
    public static void setFieldDouble(Object instance,
                                     String fieldName,
                                     double value) {
        try {
            Reflect.on(instance).set(fieldName, value);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "getFieldDouble" + " Throwable: " + e);
            }
        }
    }

    /**
     * jOOR picks the static method by name and by the runtime types of args. A null return means
     * either a failure or a method whose result is null, and the caller cannot tell these apart.
     */
    public static Object invokeStaticMethod(Class clazz,
                                      String methodName,
                                      Class<?>[] params,
                                      Object... args) {
        try {
            Reflect reflect = Reflect.onClass(clazz);
            return reflect.call(methodName, args).get();
        } catch (Throwable e) {
            if (DEBUG) {
                // Log.e with the Throwable argument records the full stack trace, unlike the field
                // helpers, which log only toString.
                Log.e(TAG, "invokeStaticMethod" + " Throwable 0:", e);
            }
        }
        return null;
    }

    /**
     * Resolves the class from its name first. A name that cannot be loaded throws inside the same
     * try, so it also ends in the null fallback.
     */
    public static Object invokeStaticMethod(String className,
                                      String methodName,
                                      Class<?>[] params,
                                      Object... args) {
        try {
            Reflect reflect = Reflect.onClass(className);
            return reflect.call(methodName, args).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.e(TAG, "invokeStaticMethod" + " Throwable:", e);
            }
        }
        return null;
    }

    /**
     * Calls an instance method on obj through jOOR. It returns the call's result, or null when the
     * lookup or the invocation throws.
     */
    public static Object invokeMethod(Object obj,
                                        String methodName,
                                        Class<?>[] params,
                                        Object... args) {
        try {
            Reflect reflect = Reflect.on(obj);
            return reflect.call(methodName, args).get();
        } catch (Throwable e) {
            if (DEBUG) {
                Log.d(TAG, "invokeMethod" + " Throwable: " + e);
            }
        }
        return null;
    }
}
