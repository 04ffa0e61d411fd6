package com.caldanor.icity.base.jsbridge;

/**
 * Receives the permission results of the requests made for the page.
 */
public interface BaseWebPermissionResult {

    void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
