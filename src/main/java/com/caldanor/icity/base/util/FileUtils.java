package com.caldanor.icity.base.util;

import android.os.Environment;

import com.caldanor.icity.base.app.BaseApplication;

import java.io.File;

/**
 * The app's folders: the server certificate, the HTTP cache, camera pictures.
 */
public class FileUtils {

    /**
     * Folder of the HTTP response cache, under the app's cache folder.
     */
    public static final String HTTP_CACHE_DIR = "http_cache";

    private FileUtils() {
    }

    /**
     * The folder of the downloaded server certificate, ending in "/"; it is created if missing.
     */
    public static String getCerPath() {
        File dir = new File(BaseApplication.getInstance().getFilesDir(), "cer");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Deletes the cached HTTP responses.
     */
    public static void deleteHttpCache() {
        deleteRecursively(new File(BaseApplication.getInstance().getCacheDir(), HTTP_CACHE_DIR));
    }

    /**
     * The file a camera picture with this name is written to, in the app's pictures folder.
     */
    public static File getCameraImg(String fileName) {
        return new File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
