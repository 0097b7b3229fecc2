/*
 * Callback pair reporting whether a runtime permission request was granted or denied.
 */
package com.garvira.incitiestestapp.interfaces;

public interface RPResultListener {

    void onPermissionGranted();
    void onPermissionDenied();
}
