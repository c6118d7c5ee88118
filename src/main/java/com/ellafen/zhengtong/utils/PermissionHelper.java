package com.ellafen.zhengtong.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: asks for permissions and routes the answer (from BaseMvpAct / BaseMvpFragment) to the
 * callback of the pending request.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        /**
         * @param denied the permissions not granted
         */
        void onDenied(List<String> denied);
    }

    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    /**
     * Request codes must fit in the lower 16 bits for FragmentActivity.
     */
    private static int nextRequestCode = 1;

    /**
     * Calls onGranted at once when everything is already granted; otherwise asks the user and keeps
     * the callback until the answer arrives.
     */
    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xffff + 1;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Answers the pending request of that code once; other codes are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
