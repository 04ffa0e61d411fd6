package com.caldanor.icity.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions.
 */
public class PermissionUtils {

    public static final String[] GET_PHONE_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private PermissionUtils() {
    }

    /**
     * The permissions not granted yet, empty when all are granted.
     */
    public static String[] checkPermission(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * True when all permissions are granted; otherwise the missing ones are requested with the
     * request code and false is returned.
     */
    public static boolean getPermission(Activity activity, int requestCode, String... permissions) {
        String[] denied = checkPermission(activity, permissions);
        if (denied.length == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied, requestCode);
        return false;
    }

    public static boolean getPermission(Activity activity, String permission, int requestCode) {
        return getPermission(activity, requestCode, permission);
    }

    /**
     * As for an activity; the result comes to the fragment's onRequestPermissionsResult.
     */
    public static boolean getPermission(Fragment fragment, int requestCode, String... permissions) {
        String[] denied = checkPermission(fragment.requireContext(), permissions);
        if (denied.length == 0) {
            return true;
        }
        fragment.requestPermissions(denied, requestCode);
        return false;
    }

    /**
     * True when every result is a grant.
     */
    public static boolean checkPermissionResultPass(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * As checkPermissionResultPass(int[]); on a refusal the user is told which permission
     * (name) to turn on in the settings.
     */
    public static boolean checkPermissionResultPass(Context context, int[] grantResults, String name) {
        if (checkPermissionResultPass(grantResults)) {
            return true;
        }
        UIToolKit.getInstance().showToastShort(context, "您没有授权" + name + "权限，请在设置中打开授权");
        return false;
    }
}
