/*
 * Unpacks the app's main OBB expansion file into a target folder. unZipObb computes the OBB path
 * from the package name and version code, then calls unZip only when the target is missing or
 * empty. unZip walks the archive entries, checks each path with resolveEntry and writes files
 * through createDirectoryIfNeeded.
 */
package com.mellenor.snakemerge.bridge.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mellenor.snakemerge.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObbHandler {

    /**
     * Builds <external storage>/Android/obb/<pkg>/main.<versionCode>.<pkg>.obb, for example
     * ".../obb/a.b/main.12.a.b.obb" for version 12. Returns null if the package info cannot be
     * read.
     */
    public static String getObbFilePath(Context context) {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/obb/" +
                    context.getPackageName() +
                    File.separator +
                    "main." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "." + context.getPackageName() +
                    ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void unZipObb(Context context, String targetPath) throws IOException {
        String obbFilePath = getObbFilePath(context);

        Logger.i("ObbHandler","obbFilePath:" + obbFilePath);
        Logger.i("ObbHandler","target path:" + targetPath);

        if(obbFilePath == null) {
            return;
        }
        File file = new File(obbFilePath);
        // A missing OBB file makes the call return quietly without creating the target.
        if(file.exists()) {
            File outputFolder = new File(targetPath);
            if(!outputFolder.exists()) {
                Logger.i("ObbHandler","outputFolder:" + outputFolder.getAbsolutePath());
                outputFolder.mkdirs();
                unZip(file,outputFolder.getAbsolutePath());
            }else if(outputFolder.listFiles() == null || outputFolder.listFiles().length == 0) {
                unZip(file,outputFolder.getAbsolutePath());
            }
        }
    }


    /**
     * Extraction is streamed entry by entry from a single ZipInputStream. Any IOException,
     * including one from resolveEntry, ends the whole run and can leave the files written so far.
     */
    public static void unZip(File zipFile, String output) throws IOException {
        String parentPath = createDirectoryIfNeeded(output);

        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry zipEntry;
            String entryName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    entryName = entryName.substring(0, entryName.length() - 1);
                    File folder = resolveEntry(parentPath, entryName);
                    folder.mkdirs();
                } else {
                    File file = resolveEntry(parentPath, entryName);
                    createDirectoryIfNeeded(file.getParent());
                    file.createNewFile();
                    // 获取文件的输出流
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the name to the parent and compares canonical paths. "a/../b.txt" under /out resolves
     * to /out/b.txt and passes; "../b.txt" resolves to the parent of /out and is rejected. The
     * equals check admits a name that resolves to the base folder itself.
     */
    private static File resolveEntry(String parentPath, String name) throws IOException {
        File entryFile = new File(parentPath + File.separator + name);
        String basePath = new File(parentPath).getCanonicalPath();
        String entryPath = entryFile.getCanonicalPath();
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return entryFile;
    }

    /**
     * Returns its argument unchanged, and the result of mkdirs is ignored, so a failure to create
     * the folder only shows up when a file is later written there.
     */
    public static String createDirectoryIfNeeded(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return dirPath;
    }
}
