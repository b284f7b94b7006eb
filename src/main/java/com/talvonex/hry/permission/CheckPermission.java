/*
 * Calls permissionSuccess once both location permissions are held: permission() calls it at once
 * if they already are, otherwise it adds a headless ResultFragment to the activity and asks
 * through it, and that fragment calls it only if every permission in the result was granted. A
 * denial calls nothing, and the request code is passed through untouched.
 */
package com.talvonex.hry.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * 动态权限：已授予时立即回调 permissionSuccess()，否则向用户申请，授予后再回调。
 * 申请结果由一个不可见的 Fragment 接收，调用方无需转发 onRequestPermissionsResult。
 */
public abstract class CheckPermission {

    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private FragmentActivity mActivity;

    public CheckPermission(FragmentActivity activity) {
        mActivity = activity;
    }

    public abstract void permissionSuccess();

    public void permission(int requestCode) {
        if (isGranted(LOCATION)) {
            permissionSuccess();
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.mCheckPermission = this;
        FragmentManager manager = mActivity.getSupportFragmentManager();
        manager.beginTransaction().add(fragment, ResultFragment.class.getName()).commit();
        // Runs the add now; requestPermissions on a fragment not yet attached to its activity
        // throws IllegalStateException.
        manager.executePendingTransactions();
        fragment.requestPermissions(LOCATION, requestCode);
    }

    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class ResultFragment extends Fragment {

        /**
         * Set directly by permission() and not saved; a fragment recreated by the system has it
         * null, so its result is ignored.
         */
        private CheckPermission mCheckPermission;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (mCheckPermission != null && permissions.length > 0 && mCheckPermission.isGranted(permissions)) {
                mCheckPermission.permissionSuccess();
            }
        }
    }
}
