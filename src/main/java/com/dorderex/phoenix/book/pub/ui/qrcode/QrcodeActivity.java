/*
 * Scans QR codes from the back camera preview and routes the decoded text. The camera is opened
 * only when three conditions hold: permission granted, a surface exists, and no camera is open
 * yet. startPreview is called from each event that can complete them (permission grant, surface
 * creation and onResume), so whichever comes last opens the camera. stopPreview runs on pause and
 * on surface destruction. After a hit, frame delivery stays off until onScanResult either leaves
 * the page or turns it back on.
 */
package com.dorderex.phoenix.book.pub.ui.qrcode;

import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.permit.CameraPermitPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.ui.h5.JsInterfaceParams;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.szcb.gpsy.R;

import java.io.IOException;

/**
 * 扫一扫：显示扫描框，扫描到的内容交给 onScanResult 跳转。
 * 网址打开H5页面；APP页面参数(与H5 gotoAppPage 相同的json)打开对应的APP页面。
 * 取景：有相机权限、取景画面已建好且页面在前台时打开后置相机预览，逐帧用 zxing 找二维码，找到一个即停止识别；用不了的码提示后接着识别，镜头前仍是它时不再提示。
 */
public class QrcodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader is shared by all frames and reset after every attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private boolean mCameraPermitted;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    /**
     * Raw decoded text of the last rejected code; each new decode is compared with it.
     */
    private String mUnusableText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_qrcode);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
        // The surface callback is already registered, but permission and surface can finish in
        // either order; startPreview checks both.
        initCameraPermitPresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("扫一扫");
        toolbarPresenter.showBackButton();
    }

    private void initCameraPermitPresenter() {
        CameraPermitPresenter cameraPermitPresenter = new CameraPermitPresenter();
        cameraPermitPresenter.setOnRequestPermissionsCallback(new CameraPermitPresenter.OnRequestPermissionsCallback() {
            @Override
            public void onGranted(int requestCode) {
                mCameraPermitted = true;
                startPreview();
            }

            @Override
            public void onDenied(int requestCode) {
                ToastPresenter.show(QrcodeActivity.this, "同意相机权限才能扫一扫");
                finish();
            }
        });
        // Added to the activity immediately so the permission request can run right away; a denial
        // shows a toast and closes the page.
        cameraPermitPresenter.addToActivityNow(this, "cameraPermit");
        cameraPermitPresenter.requestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        stopPreview();
    }

    private void startPreview() {
        // Repeated calls are harmless: an open camera is not reopened, and nothing happens until
        // both surface and permission are ready.
        if (mCamera != null || mSurfaceHolder == null || !mCameraPermitted) {
            return;
        }
        // If open returns null, the next call throws a RuntimeException that is caught below;
        // stopPreview then has no camera to release. If a later step fails, stopPreview releases
        // the camera that was opened.
        try {
            mCamera = Camera.open();
            // Rotation affects only the on-screen preview; frames passed to onPreviewFrame keep
            // the sensor's layout.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            // The preview size is read once here and used to wrap every frame's luminance plane.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // 没有后置相机(open 返回 null)或相机被占用
            stopPreview();
            ToastPresenter.show(this, "无法打开相机");
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            // The callback is removed before stopping so no frame arrives during release; mCamera
            // is nulled so startPreview can reopen the camera later.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 预览帧(NV21，前 宽×高 个字节为亮度)
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // Only the luminance plane is wrapped, starting at offset 0 with the full width and
            // height, so the whole frame is searched without mirroring.
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, mPreviewSize.width, mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false)))).getText();
            // A decode equal to the last rejected text is dropped and the callback stays set, so
            // scanning goes on.
            if (!text.equals(mUnusableText)) {
                // The callback is removed before handling the result, so no further frame is
                // decoded while it is processed.
                camera.setPreviewCallback(null);
                onScanResult(text);
            }
        } catch (ReaderException e) {
            // 这一帧里没有能识别的二维码，等下一帧
        } finally {
            // Reset runs after success and failure alike, so no decoder state carries into the
            // next frame.
            mReader.reset();
        }
    }

    /**
     * 扫描结果
     *
     * @param result 二维码内容
     */
    public void onScanResult(String result) {
        // Null becomes empty and surrounding whitespace is trimmed before the prefixes are
        // matched.
        String text = result == null ? "" : result.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Router.gotoH5(this, text);
            finish();
            return;
        } else if (text.startsWith("{")) {
            try {
                // Text starting with a brace is tried as page parameters; any parse or routing
                // exception falls through to the unrecognised path instead of closing the page.
                Router.gotoAppPageFromH5(this, new Gson().fromJson(text, JsInterfaceParams.AppPageParams.class));
                finish();
                return;
            } catch (Exception e) {
                // 不是APP页面参数，按无法识别处理
            }
        }
        // An empty result gets no toast but is still recorded and rescanned.
        if (!TextUtils.isEmpty(text)) {
            ToastPresenter.show(this, "无法识别的二维码");
        }
        // 接着识别下一个码
        mUnusableText = result;
        // The raw result, not the trimmed text, is stored because onPreviewFrame compares raw
        // decodes. Frame delivery resumes only if the camera is still open; otherwise the next
        // startPreview sets the callback anyway.
        if (mCamera != null) {
            mCamera.setPreviewCallback(this);
        }
    }
}
