/*
 * Decides how SplashActivity gets read and write access to external storage. The check method
 * calls the activity's granted callback at once when both permissions are held. When a rationale
 * should be shown, it hands the activity a request object instead; otherwise it opens the system
 * dialog. Request code 0 links that dialog to onRequestPermissionsResult, which turns the grant
 * results into the granted or denied callback.
 */
package com.brilevan.views;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {

    /**
     * Both permissions are checked and requested as one set, so the granted path runs only when
     * the whole set is held.
     */
    private static final String[] PERMISSION_EXTERNALSTORAGEPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_EXTERNALSTORAGEPERMISSION = 0;

    private SplashActivityPermissionsDispatcher() {
    }

    static void externalStoragePermissionWithPermissionCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_EXTERNALSTORAGEPERMISSION)) {
            target.externalStoragePermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_EXTERNALSTORAGEPERMISSION)) {
            target.showRationalStoragePermission(new SplashActivityExternalStoragePermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_EXTERNALSTORAGEPERMISSION, REQUEST_EXTERNALSTORAGEPERMISSION);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        // Results for any code other than 0 belong to other requests and are ignored.
        switch (requestCode) {
            case REQUEST_EXTERNALSTORAGEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.externalStoragePermission();
                } else {
                    target.onDeniedStoragePermission();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets the activity's rationale UI resume or abandon the request later. The weak reference
     * keeps this pending object from holding the activity alive, and both methods do nothing once
     * the activity has been collected.
     */
    private static final class SplashActivityExternalStoragePermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<SplashActivity> weakTarget;

        private SplashActivityExternalStoragePermissionPermissionRequest(SplashActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SplashActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_EXTERNALSTORAGEPERMISSION, REQUEST_EXTERNALSTORAGEPERMISSION);
        }

        @Override
        public void cancel() {
            SplashActivity target = weakTarget.get();
            if (target == null) return;
            target.onDeniedStoragePermission();
        }
    }
}
