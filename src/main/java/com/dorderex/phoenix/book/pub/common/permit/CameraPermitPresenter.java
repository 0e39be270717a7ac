/*
 * Supplies the camera permission and a fixed request code to the PermitPresenter flow.
 */
package com.dorderex.phoenix.book.pub.common.permit;

import android.Manifest;

/**
 * 相机权限
 */
public class CameraPermitPresenter extends PermitPresenter {

    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    protected int getRequestCode() {
        return 102;
    }
}
