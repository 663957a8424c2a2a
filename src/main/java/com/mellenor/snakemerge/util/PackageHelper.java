package com.mellenor.snakemerge.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.mellenor.snakemerge.SMApplication;

import java.io.File;

public class PackageHelper {

    public static String getPackageName() {
        return SMApplication.getInstance().getPackageName();
    }

    /**
     * Hands the APK file at path to the system installer, as a content URI of the app's
     * FileProvider.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
