/*
 * Drives the avatar change flow from a tap on the head button to an uploaded and locally saved
 * picture. A tap shows a storage tip and asks for write permission. Its grant shows a camera tip
 * and asks for camera permission, and that grant opens the album for one image, which is cropped
 * and then uploaded. A denial at either step instead closes the tip and shows a dialog that can
 * open the app's settings page. The visible tip lives in the shared static
 * PermitTipsPresenter.sInstance, which the callbacks close and clear before the next step, and all
 * child presenters attach to the fragment when one was given, otherwise to the activity.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.album.CropPresenter;
import com.dorderex.phoenix.book.pub.common.album.MatissePresenter;
import com.dorderex.phoenix.book.pub.common.album.PickImage;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.permit.CameraPermitPresenter;
import com.dorderex.phoenix.book.pub.common.permit.PermitTipsPresenter;
import com.dorderex.phoenix.book.pub.common.permit.WriteSdPermitPresenter;
import com.dorderex.phoenix.book.pub.global.C;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.util.FolderUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * @description 用户头像上传
 */
public class UserHeadUploadPresenter {

    /**
     * Receives the new picture after an upload; it stays null until setIvHead is called, so the
     * host sets it right after construction.
     */
    private ImageView mIvHead;

    // 写SD卡权限
    private WriteSdPermitPresenter mWriteSdPermitPresenter;
    private CameraPermitPresenter mCameraPermitPresenter;

    // 相册
    private MatissePresenter mMatissePresenter;
    // 裁剪
    private CropPresenter mCropPresenter;

    /**
     * Context for dialogs, tips, the loading dialog and toasts; with the fragment constructor it
     * is the fragment's hosting activity.
     */
    private BaseActivity mActivity;
    /**
     * Null when built from an activity; each init method checks it to choose between attaching its
     * child presenter to this fragment or to the activity.
     */
    private BaseFragment mBaseFragment;

    // 修改资料后的提示
    private EditUserInfoToastPresenter mEditUserInfoToastPresenter;


    // ============================================ 初始化 =================================================

    public UserHeadUploadPresenter(BaseActivity activity) {
        // mActivity must be set before the init calls, which read it. The two callback fields
        // already hold their objects here, since field initializers run before the constructor
        // body.
        mActivity = activity;
        initMatissePresenter();
        initCropPresenter();
        initWriteSdPermitPresenter();
        initCameraPermitPresenter();
        initEditUserInfoToastPresenter();
    }

    public UserHeadUploadPresenter(BaseFragment baseFragment) {
        // mBaseFragment is set before the init calls so that each child presenter is attached to
        // the fragment rather than the activity.
        mBaseFragment = baseFragment;
        mActivity = baseFragment.getBaseActivity();
        initMatissePresenter();
        initCropPresenter();
        initWriteSdPermitPresenter();
        initCameraPermitPresenter();
        initEditUserInfoToastPresenter();
    }

    // ============================================= 供外部调用 ================================================

    public void setBtnHead(View btnHead) {
        btnHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the storage tip into the shared static slot, where the write-permission
                // callbacks find it and close it.
                PermitTipsPresenter.sInstance = new PermitTipsPresenter(mActivity);
                PermitTipsPresenter.sInstance.show("存储权限，用于打开相册选择图片进行裁剪之后，对图像进行保存");
                // 申请权限
                mWriteSdPermitPresenter.requestPermission();
            }
        });
    }

    public void setIvHead(ImageView ivHead) {
        mIvHead = ivHead;
    }

    // ============================================= MatissePresenter =============================================

    /**
     * 初始化图片选择
     */
    private void initMatissePresenter() {
        // 配置属性
        mMatissePresenter = new MatissePresenter();
        // Enables capture in the picker, in line with the camera permission the chain obtains
        // before openAlbum is called.
        mMatissePresenter.setCaptureEnable(true);
        // Single selection; onImagePicked reads only the first image.
        mMatissePresenter.setMultiMode(false);

        // 添加到容器
        if (mBaseFragment != null) {
            mMatissePresenter.addToFragment(mBaseFragment, "matisse");
        } else {
            mMatissePresenter.addToActivity(mActivity, "matisse");
        }
    }

    // =============================================== CropPresenter =====================================================

    private CropPresenter.OnImageCroppedCallback mOnImageCroppedCallback =
            new CropPresenter.OnImageCroppedCallback() {
                @Override
                public void onImageCropped(PickImage pickImage) {
                    // Last step of the chain: the cropped image's path is wrapped in a File and
                    // sent to the server.
                    uploadHeadImg(new File(pickImage.imagePath));
                }
            };

    /**
     * 初始化图像裁剪
     */
    private void initCropPresenter() {
        mCropPresenter = new CropPresenter();
        mCropPresenter.init();

        // 添加到容器
        if (mBaseFragment != null) {
            mCropPresenter.addToFragment(mBaseFragment, "crop");
        } else {
            mCropPresenter.addToActivity(mActivity, "crop");
        }
    }


    // =================================================== SD卡写权限 ============================================

    /**
     * 初始化写SD卡权限
     */
    private void initWriteSdPermitPresenter() {
        mWriteSdPermitPresenter = new WriteSdPermitPresenter();
        mWriteSdPermitPresenter.setOnRequestPermissionsCallback(
                new WriteSdPermitPresenter.OnRequestPermissionsCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        // The storage tip is closed and cleared before the camera tip replaces it,
                        // so only one tip is shown at a time.
                        if (PermitTipsPresenter.sInstance != null) {
                            PermitTipsPresenter.sInstance.close();
                            PermitTipsPresenter.sInstance = null;
                        }
                        PermitTipsPresenter.sInstance = new PermitTipsPresenter(mActivity);
                        PermitTipsPresenter.sInstance.show("相机权限，用于设备使用拍照功能采集所需图像");
                        // Chains into the camera request; it is that request's grant callback that
                        // finally opens the album.
                        mCameraPermitPresenter.requestPermission();

                    }

                    @Override
                    public void onDenied(int requestCode) {
                        if (PermitTipsPresenter.sInstance != null) {
                            PermitTipsPresenter.sInstance.close();
                            PermitTipsPresenter.sInstance = null;
                        }
                        // A denial ends the chain here; the dialog's only way forward is the app
                        // settings page.
                        showWriteSdPermitDialog();
                    }
                });

        // 添加到容器
        if (mBaseFragment != null) {
            mWriteSdPermitPresenter.addToFragmentNow(mBaseFragment,
                    "writeSdPermit");
        } else {
            mWriteSdPermitPresenter.addToActivityNow(mActivity,
                    "writeSdPermit");
        }
    }

    // ============================================= 相机权限 ==================================================


    private void initCameraPermitPresenter() {
        mCameraPermitPresenter = new CameraPermitPresenter();
        mCameraPermitPresenter.setOnRequestPermissionsCallback(
                new CameraPermitPresenter.OnRequestPermissionsCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        // Grant of the second permission: the tip is closed and the album opens
                        // for at most one image, whose result goes to mOnImagePickedCallback.
                        if (PermitTipsPresenter.sInstance != null) {
                            PermitTipsPresenter.sInstance.close();
                            PermitTipsPresenter.sInstance = null;
                        }
                        // 打开图片选择界面
                        mMatissePresenter.openAlbum(1, mOnImagePickedCallback);
                    }

                    @Override
                    public void onDenied(int requestCode) {
                        if (PermitTipsPresenter.sInstance != null) {
                            PermitTipsPresenter.sInstance.close();
                            PermitTipsPresenter.sInstance = null;
                        }
                        // A denial ends the chain; nothing is picked or uploaded.
                        showCameraPermitDialog();
                    }
                });

        // 添加到容器
        if (mBaseFragment != null) {
            mCameraPermitPresenter.addToFragmentNow(mBaseFragment,
                    "cameraPermit");
        } else {
            mCameraPermitPresenter.addToActivityNow(mActivity,
                    "cameraPermit");
        }
    }

    // ============================================== 弹窗提示 ===============================================

    private void initEditUserInfoToastPresenter() {
        mEditUserInfoToastPresenter = new EditUserInfoToastPresenter(mActivity);
    }

    // ==================================================== DIALOG ========================================================

    private void showWriteSdPermitDialog() {
        // Non-cancellable dialog: the user must either open the settings page or give up, and
        // neither choice repeats the request, so another tap on the head button is needed.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("同意存储权限才能设置头像");
        builder.setPositiveButton("去开启",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mWriteSdPermitPresenter.gotoAppDetailSettings();
                    }
                });
        builder.setNegativeButton("暂不设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void showCameraPermitDialog() {
        // Same dialog as for storage, but its settings action goes through the camera permission
        // presenter.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("同意相机权限才能设置头像");
        builder.setPositiveButton("去开启",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mCameraPermitPresenter.gotoAppDetailSettings();
                    }
                });
        builder.setNegativeButton("暂不设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    // ======================================== 接口请求 ===============================================

    private void uploadHeadImg(File file) {
        // The loading dialog is hidden in both onSuccess and onError, so a finished request always
        // closes it.
        mActivity.showLoadingDialog();
        UserApi userApi = new UserApi();
        userApi.saveUserHeadImg(file).subscribe(new BaseApi.PubServiceObserver<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                super.onSuccess(response);
                mActivity.hideLoadingDialog();
                // When state is false nothing else happens: the view and the stored user stay
                // unchanged and no message is shown.
                if (response.state) {
                    // Once the server has accepted the image, FolderUtils.delete is run on
                    // C.IMAGE_PATH_HEAD.
                    FolderUtils.delete(C.IMAGE_PATH_HEAD);
                    // An empty tips field means the new picture is shown at once. A non-empty one
                    // is displayed instead, and the old picture stays both on screen and in the
                    // stored user.
                    if (TextUtils.isEmpty(response.data.tips)) {
                        // 没有提示时直接更新头像
                        ImageLoader.loadHead(mActivity, mIvHead, response.data.picture);
                        // Writes the new picture into the stored user, so later User.readUser
                        // calls, such as the hosts' onHiddenChanged, show it too.
                        User user = User.readUser();
                        user.picture = response.data.picture;
                        user.writeUser();
                    } else {
                        // 显示提示
                        mEditUserInfoToastPresenter.show(response.data.tips);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.hideLoadingDialog();
                // Every error gives the same network message, whatever its cause.
                ToastPresenter.show(mActivity, "网络异常");
            }
        });
    }

    /**
     * Assigned by its initializer during construction, so it is ready by the time the camera grant
     * opens the album.
     */
    private MatissePresenter.OnImagePickedCallback mOnImagePickedCallback =
            new MatissePresenter.OnImagePickedCallback() {
                @Override
                public void onImagePicked(ArrayList<PickImage> pickImages) {
                    // Only the first image is used, matching the count of 1 passed to openAlbum;
                    // the crop result comes back through mOnImageCroppedCallback.
                    mCropPresenter.cropImage(pickImages.get(0), mOnImageCroppedCallback);
                }

                @Override
                public void onCancel() {

                }
            };
}
