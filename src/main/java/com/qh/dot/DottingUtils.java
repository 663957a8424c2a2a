/*
 * Static helpers for the upload code: they read device identifiers, hash them into lowercase hex
 * strings, read and write small files, and drain streams into byte arrays. Nearly every method
 * catches any Throwable, prints it only when DEBUG is true, and returns a fallback value instead
 * of throwing, so callers must check for the empty string, the default marker or null. getWid and
 * getAndroidIdMD5 build on getImei, getAndroidId and getSerialNumber, and every hash passes
 * through toHex.
 */
package com.qh.dot;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class DottingUtils {
    private static final String TAG = DottingEnv.TAG + "DottingUtils";
    private static final Boolean DEBUG = DottingEnv.DEBUG;

    public static synchronized String getSerialNumber(Context context) {
        String serial = null;
        try {
            // Reads the system property through reflection; if the class or method is missing or
            // the call fails, serial stays null and becomes the empty string below.
            Class<?> c = Class.forName("android.os.SystemProperties");

            if (c != null) {
                Method get = c.getMethod("get", String.class, String.class);
                if (get != null) {
                    // The second argument is the default returned when the property is unset.
                    serial = (String) get.invoke(c, "ro.serialno", "");
                }
            }
        } catch (Throwable e) {
            if (DEBUG)
                e.printStackTrace();
        }

        if (serial == null)
            serial = "";

        return serial;
    }

    public static String getImei(Context context) {
        // Fallback returned when there is no telephony service, getDeviceId throws, or it returns
        // null.
        String imei = "QH_DEFAULT_IMEI";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                String deviceId = tm.getDeviceId();
                if (deviceId != null)
                    return deviceId;

            } catch (Throwable e) {
                if (DEBUG)
                    e.printStackTrace();
            }
        }

        return imei;
    }

    public static synchronized String getAndroidIdMD5(Context context) {
        try {
            // getAndroidId returns the empty string rather than null, so the fallback below is
            // reached only if encoding or hashing fails.
            byte[] byHash = getAndroidId(context).getBytes("UTF-8");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byHash, 0, byHash.length);
            // The 16-byte MD5 digest becomes 32 lowercase hex characters.
            return toHex(md5.digest());
        } catch (Throwable e) {
            if (DEBUG)
                e.printStackTrace();
        }
        return "QH_DEFAULT_IMEI";
    }

    public static synchronized String getAndroidId(Context context) {
        String ret = null;
        try {
            ret = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            if (DEBUG)
                e.printStackTrace();
        }

        if (ret == null)
            ret = "";

        return ret;
    }

    public static synchronized String getWid(Context context) {
        String imei = getImei(context);
        String androidId = getAndroidId(context);
        String serialNumber = getSerialNumber(context);
        // The three values are joined without separators, so the hash changes when any one of them
        // changes; an unavailable IMEI contributes its fixed fallback text.
        String key = imei + androidId + serialNumber;

        if (DEBUG)
            Log.d(TAG, "calcWid: imei: + " + imei + ",androidId: " + androidId
                    + ", serialNumber: " + serialNumber);

        try {
            byte[] byHash = key.getBytes("UTF-8");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byHash, 0, byHash.length);
            return toHex(md5.digest());
        } catch (Throwable e) {
            if (DEBUG)
                e.printStackTrace();
        }
        // Reached only if UTF-8 encoding or the MD5 lookup fails.
        return null;
    }

    /**
     * Turns each byte into two hex digits, high nibble first, and returns null for null input,
     * which toSHA relies on when hashing fails.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null)
            return null;

        final String TABLE = "0123456789abcdef";
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask removes sign extension: for the byte 0xFF (-1), b >> 4 is -1, and masking
            // gives 15, which maps to 'f'.
            ret.append(TABLE.charAt((b >> 4) & 0x0F));
            ret.append(TABLE.charAt(b & 0x0F));
        }

        return ret.toString();
    }

    /**
     * Reads the whole file into an array sized from the channel size, and returns null if opening
     * or reading throws.
     */
    public static byte[] readFileByte(File file) {
        byte[] data = null;
        FileInputStream fs = null;
        FileChannel fc = null;
        try {
            fs = new FileInputStream(file);
            fc = fs.getChannel();
            data = new byte[(int) fc.size()];
            ByteBuffer bf = ByteBuffer.wrap(data);
            fc.read(bf);
        } catch (Throwable _e) {
            if (DEBUG)
                _e.printStackTrace();
        } finally {
            // Both closes accept null, which happens when opening the stream failed.
            closeQuietly(fc);
            closeQuietly(fs);
        }

        return data;
    }

    /**
     * Returns the empty string, not null, when the file is missing, unreadable or not decodable,
     * so callers only need to test for emptiness.
     */
    public static String readFileString(File file) {
        String data = "";
        try {
            if (file.exists()) {
                byte[] byData = readFileByte(file);
                if (byData != null) {
                    try {
                        data = new String(byData, "UTF-8");
                    } catch (Throwable _e) {
                        if (DEBUG)
                            _e.printStackTrace();
                    }
                }
            }
        } catch (Throwable _e) {
            if (DEBUG)
                _e.printStackTrace();
        }

        return data;
    }

    /**
     * Overwrites the file and encodes content with the platform default charset; unlike the
     * readers, it lets IOException reach the caller.
     */
    public static boolean writeFile(File file, String content) throws IOException {
        boolean ret = false;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            writer.write(content);
            writer.flush();
            ret = true;
        } finally {
            closeQuietly(writer);
        }

        // The method either returns true or throws, because any failure above propagates after the
        // writer is closed.
        return ret;
    }

    /**
     * Returns the versionName of the running package, or the empty string if the package lookup
     * throws.
     */
    public static String getVerName(Context context) {
        String vername = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            vername = pi.versionName;

        } catch (Throwable _e) {
            if (DEBUG)
                _e.printStackTrace();
        }

        return vername;
    }

    /**
     * Encodes str with the platform default charset and returns 40 hex characters, or null when
     * hashing fails, because toHex passes a null digest through.
     */
    public static String toSHA(String str) {
        byte[] digest = null;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(str.getBytes());
            digest = sha1.digest();
        } catch (Throwable _e) {
            if (DEBUG)
                _e.printStackTrace();
        }

        return toHex(digest);
    }

    /**
     * Ignores null and swallows any close error, so it can run in finally blocks without hiding an
     * earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable _e) {
                if (DEBUG)
                    _e.printStackTrace();
            }
        }
    }

    /**
     * Buffers the whole stream in memory and returns null when netIn is null or reading fails;
     * netIn itself is left open for the caller to close.
     */
    public static byte[] getNetworkInputBytes(InputStream netIn) {
        if (netIn != null) {
            ByteArrayOutputStream bos = null;
            try {
                // 1024 is only the starting capacity, and the buffer grows as needed.
                bos = new ByteArrayOutputStream(1024);
                copyStream(netIn, bos);
                return bos.toByteArray();
            } catch (IOException _e) {
                if (DEBUG)
                    Log.e(TAG, "", _e);
            } finally {
                // Closing a ByteArrayOutputStream has no effect, and the bytes were already taken
                // by toByteArray.
                closeQuietly(bos);
            }
        }

        return null;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 (or 0), and returns the total number of
     * bytes copied.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int n = 0;
        int count = 0;
        while ((n = input.read(buffer)) > 0) {
            output.write(buffer, 0, n);
            count += n;
        }
        // Flushes once after the last chunk so that buffered outputs hold nothing back.
        output.flush();

        return count;
    }

}
