/*
 * A headless Fragment that checks the permissions a subclass lists and either reports success at
 * once or asks the system and reports the outcome, both through the one
 * OnRequestPermissionsCallback. Attach it with addToActivityNow or addToFragmentNow before calling
 * requestPermission, because requireContext and requestPermissions need an attached fragment. Set
 * the callback before requesting, or results are dropped silently. The request code from the
 * subclass ties the system result back to this instance.
 */
package com.dorderex.phoenix.book.pub.common.permit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;

/**
 * 运行时权限申请(无界面Fragment)：已授权直接回调 onGranted，否则申请并回调结果
 */
public abstract class PermitPresenter extends Fragment {
    /**
     * Single listener for both the immediate-grant path and the system result; null means results
     * are ignored.
     */
    private OnRequestPermissionsCallback mOnRequestPermissionsCallback;

    /**
     * 需要申请的权限，为空表示当前系统无需申请
     */
    protected abstract String[] getPermissions();

    protected abstract int getRequestCode();

    public void setOnRequestPermissionsCallback(OnRequestPermissionsCallback callback) {
        mOnRequestPermissionsCallback = callback;
    }

    public void addToActivityNow(BaseActivity activity, String tag) {
        if (activity != null) {
            // The synchronous commit leaves the fragment attached when this returns, so
            // requestPermission can be called on the next line.
            activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitNowAllowingStateLoss();
        }
    }

    public void addToFragmentNow(BaseFragment fragment, String tag) {
        if (fragment != null) {
            fragment.getChildFragmentManager().beginTransaction().add(this, tag).commitNowAllowingStateLoss();
        }
    }

    public void requestPermission() {
        // An empty array skips the loop and goes straight to onGranted; WriteSdPermitPresenter
        // returns one on Android 10 and later.
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole list even if only one entry is missing, then returns so
                // onGranted waits for onRequestPermissionsResult.
                requestPermissions(getPermissions(), getRequestCode());
                return;
            }
        }
        if (mOnRequestPermissionsCallback != null) {
            mOnRequestPermissionsCallback.onGranted(getRequestCode());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code, or arriving with no callback set, are dropped.
        if (requestCode != getRequestCode() || mOnRequestPermissionsCallback == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied; any single
        // non-granted entry also denies, e.g. {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mOnRequestPermissionsCallback.onGranted(requestCode);
        } else {
            mOnRequestPermissionsCallback.onDenied(requestCode);
        }
    }

    /**
     * 打开本应用的系统设置页，让用户手动开启权限
     */
    public void gotoAppDetailSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
        startActivity(intent);
    }

    public interface OnRequestPermissionsCallback {
        void onGranted(int requestCode);

        void onDenied(int requestCode);
    }
}
