package com.mellenor.snakemerge.util.device;

import android.content.Context;

import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.util.Logger;

import java.io.File;

public class FileUtil {

    private static final String FOLDER_NAME = "snakemerge";

    /**
     * Makes the app's working folder (under the external files dir, or the files dir when there
     * is no external storage) when it is missing.
     */
    public static void initFolder() {
        Context context = SMApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, FOLDER_NAME);
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.i("FileUtil", "create folder fail " + folder.getAbsolutePath());
        }
    }
}
