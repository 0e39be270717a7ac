/*
 * Supplies WRITE_EXTERNAL_STORAGE below API 29 and no permissions from Android 10 on, under
 * request code 101.
 */
package com.dorderex.phoenix.book.pub.common.permit;

import android.Manifest;
import android.os.Build;

/**
 * 写SD卡权限；Android 10 起应用写自己的目录无需此权限
 */
public class WriteSdPermitPresenter extends PermitPresenter {

    @Override
    protected String[] getPermissions() {
        // The empty array from Q upward makes requestPermission report onGranted without ever
        // showing a system dialog.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[0] : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected int getRequestCode() {
        return 101;
    }
}
