package com.garvira.incitiestestapp;

import android.content.pm.PackageManager;

import com.garvira.incitiestestapp.interfaces.RPResultListener;

/**
 * Turns the results of a permission request into one listener call.
 */
public class RuntimePermissionUtil {

    /**
     * Calls onPermissionGranted when every result is granted, else onPermissionDenied. An empty
     * result means the request was cancelled, and counts as a denial.
     */
    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener listener) {
        if (grantResults == null || grantResults.length == 0) {
            listener.onPermissionDenied();
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        listener.onPermissionGranted();
    }
}
