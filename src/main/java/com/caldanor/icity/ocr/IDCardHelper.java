package com.caldanor.icity.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.caldanor.icity.base.util.FileUtils;

import java.io.File;

/**
 * Takes a photo of an ID card (front or back) with the camera for recognition; the photo is written
 * to the camera folder as idcard_front.jpg / idcard_back.jpg and the caller gets the result under
 * REQUEST_FRONT or REQUEST_BACK.
 */
public class IDCardHelper {
    public static final int REQUEST_FRONT = 1201;
    public static final int REQUEST_BACK = 1202;
    private static final String AUTHORITY = "com.caldanor.icity.jmshlj.fileProvider";
    private static final IDCardHelper INSTANCE = new IDCardHelper();

    private IDCardHelper() {
    }

    public static IDCardHelper getIDCardHelper() {
        return INSTANCE;
    }

    /** The photo file of that side. */
    public static File photo(boolean isFront) {
        return FileUtils.getCameraImg(isFront ? "idcard_front.jpg" : "idcard_back.jpg");
    }

    /** Opens the camera for the card's side; withResult asks for the result back to activity. */
    public void startScan(Activity activity, boolean withResult, boolean isFront) {
        File file = photo(isFront);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, AUTHORITY, file) : android.net.Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (withResult) {
            activity.startActivityForResult(intent, isFront ? REQUEST_FRONT : REQUEST_BACK);
        } else {
            activity.startActivity(intent);
        }
    }
}
