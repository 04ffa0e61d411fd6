/*
 * Checks that the scan route goes through the permission reminder. askForCamera dispatches the
 * N_scan code, builds the reminder from the routed intent, taps its request button and checks that
 * only the camera was requested. answer() feeds one result into onRequestPermissionsResult and
 * expects the reminder to finish either way. The test denies first and then grants, and the scan
 * screen must be routed only after the grant.
 */
package com.caldanor.icity.ib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static com.caldanor.icity.test.RouteAssert.assertNotNavigated;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan asks for the camera on the permission reminder first and opens only when granted. */
public class BasePermissionRemindActivityTest extends AppTest {

    /** Dispatches the scan code, opens the reminder it requests and asks for the camera there. */
    private static BasePermissionRemindActivity askForCamera() {
        IcityBean scan = new IcityBean();
        scan.setType("native");
        scan.setCode("N_scan");
        ClickHelperUtil.getInstance().doJumpWithCheck(scan, "230800", false);
        Intent remind = assertNavigated("/base/BasePermissionRemindActivity");
        // The default 0 is returned when the type extra is missing, so this assert also fails if
        // the extra is absent.
        assertEquals(2, remind.getIntExtra("type", 0));
        BasePermissionRemindActivity activity = Robolectric.buildActivity(BasePermissionRemindActivity.class, remind).setup().get();
        // The decor view's texts include the scan label, so the reminder names the feature that
        // asks for the camera.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("扫一扫"));
        activity.findViewById(R.id.btn_permission_request).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        return activity;
    }

    private static void answer(BasePermissionRemindActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanOpensOnlyWhenTheCameraIsGranted() {
        answer(askForCamera(), PackageManager.PERMISSION_DENIED);
        // settle(100) gives a late navigation time to happen before the test asserts that none
        // did.
        settle(100);
        assertNotNavigated("/scan/ScanActivity");

        BasePermissionRemindActivity activity = askForCamera();
        // The camera is granted on the application as well as in the result array, so any check of
        // the real grant agrees with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertNavigated("/scan/ScanActivity");
    }
}
