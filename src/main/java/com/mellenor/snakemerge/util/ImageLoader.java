/*
 * Two background threads serve all requests: preload only fills the disk cache, while
 * loadNormalImage also decodes the file and posts the bitmap to the ImageView through ThreadUtil.
 * Both go through fetch, which returns an existing cache file without network access, or else
 * downloads into a temporary file and renames it into place. A failure at any step is logged or
 * dropped, and the view is left unchanged.
 */
package com.mellenor.snakemerge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the main thread into the cache folder (one file per url, named by the
 * url's MD5) and shows them on the main thread.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * At most two downloads run at once and the rest queue; two requests for the same uncached url
     * may both download.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static void preload(final Context context, final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetch(context, url);
            }
        });
    }

    public static void loadNormalImage(final String url, final ImageView imageView) {
        // Taken on the calling thread; fetch needs the context only for the cache folder.
        final Context context = imageView.getContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = fetch(context, url);
                if (file == null) {
                    return;
                }
                // Decoded at full size on the worker thread; a null bitmap means the file could
                // not be decoded, and the cache file is kept anyway.
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    Logger.i(TAG, "decode fail " + url);
                    return;
                }
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper, since views may only be changed there.
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Returns the cached file of url, downloading it first when missing; null on failure.
     */
    private static File fetch(Context context, String url) {
        // A null or empty url returns null without touching the disk.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The name is the url's 32-character hex digest, so every url maps to a flat file name
        // inside the cache folder.
        File file = new File(context.getCacheDir(), md5(url));
        // An existing file is taken as complete, because only finished downloads are renamed to
        // this name.
        if (file.exists()) {
            return file;
        }
        File tmp = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only 200 is accepted; any other status, such as 404, returns null and the finally
            // block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.i(TAG, "http " + conn.getResponseCode() + " " + url);
                return null;
            }
            // A temporary file per download, so a half-written file is never taken as cached.
            tmp = File.createTempFile(file.getName(), ".tmp", context.getCacheDir());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed before the rename, so the file is fully written when it
                // gets its cache name.
                out.close();
                in.close();
            }
            // If renameTo fails but the file exists, another thread stored the same url first, so
            // that file is returned.
            if (tmp.renameTo(file) || file.exists()) {
                return file;
            }
        } catch (Exception e) {
            Logger.i(TAG, "fetch fail " + url + " " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename tmp no longer exists, so this only deletes leftovers of
            // failed downloads.
            if (tmp != null && tmp.exists()) {
                tmp.delete();
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and printed as two lowercase hex digits, e.g. byte
                // -1 becomes ff, giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback if MD5 or UTF-8 is unavailable; hash codes can collide, so two urls could
            // share one cache file.
            return String.valueOf(text.hashCode());
        }
    }
}
