/*
 * saveBmp2Gallery writes the bitmap to a file named by the millisecond clock in the shared
 * pictures folder, then asks the media scanner to index it; the ISavePic listener hears back only
 * after the scan, and is not called when the bitmap is null or the write fails.
 */
package com.caldanor.icity.base.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.caldanor.icity.base.util.LogProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures into the device's gallery.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";
    private static final CommonUtil INSTANCE = new CommonUtil();

    private CommonUtil() {
    }

    public static CommonUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/icity and has the media scanner add it; the
     * listener is told when the gallery has it.
     */
    public void saveBmp2Gallery(Context context, Bitmap bitmap, ISavePic listener) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "icity");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream before the scan starts, so the scanner reads the
        // finished file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write is only logged; the caller gets no signal.
            LogProxy.w(TAG, "saveBmp2Gallery: " + e.getMessage());
            return;
        }
        // The scan callback is not guaranteed to run on the main thread.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getPath()},
                new String[]{"image/jpeg"}, (path, uri) -> {
                    if (listener != null) {
                        listener.onScanCompleted();
                    }
                });
    }
}
