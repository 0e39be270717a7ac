/*
 * Headless fragment that turns a picked image into a square JPEG avatar. It decodes the file at a
 * reduced sample size, rotates it by its EXIF orientation, cuts the centred square of the short
 * side, scales it to OUTPUT_SIZE and writes it under C.IMAGE_PATH_HEAD. Attach it with
 * addToActivity or addToFragment so getContext() works for failure toasts. init must run before
 * cropImage, otherwise mOutputDir is null and cropping ends in the failure toast.
 */
package com.dorderex.phoenix.book.pub.common.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图像裁剪(无界面Fragment)：按拍摄方向摆正后，从中间裁出正方形并缩放，保存到头像目录
 */
public class CropPresenter extends Fragment {
    private static final int OUTPUT_SIZE = 400;     // 输出边长(px)
    private File mOutputDir;

    /**
     * 准备输出目录
     */
    public void init() {
        mOutputDir = new File(C.IMAGE_PATH_HEAD);
        mOutputDir.mkdirs();
    }

    public void addToActivity(BaseActivity activity, String tag) {
        if (activity != null) {
            // commitAllowingStateLoss lets attaching succeed even after the host has saved its
            // state. The fragment has no view, so only the tag identifies it.
            activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    public void addToFragment(BaseFragment fragment, String tag) {
        if (fragment != null) {
            fragment.getChildFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    public void cropImage(PickImage pickImage, OnImageCroppedCallback callback) {
        try {
            Bitmap source = decodeSampled(pickImage.imagePath);
            // The square side is the short edge of the decoded bitmap. For example, 1000x750 gives
            // side 750 and scale 400/750 ≈ 0.533, so the output is 400x400.
            int side = Math.min(source.getWidth(), source.getHeight());
            float scale = (float) OUTPUT_SIZE / side;
            Matrix matrix = new Matrix();
            // Rotating the centred square of the unrotated image gives the same pixels as the
            // centred square of the rotated image, so the crop offsets need no adjustment for
            // rotation.
            matrix.postRotate(readRotation(pickImage.imagePath));
            matrix.postScale(scale, scale);
            // The offsets centre the square. For 1000x750, x starts at 125 and y at 0.
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side, matrix, true);
            // The directory is created again in case it was removed after init.
            mOutputDir.mkdirs();
            // The timestamp gives each crop its own file. Earlier avatar files are not deleted
            // here.
            File file = new File(mOutputDir, "head_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG quality is 90. The try-with-resources closes the stream even if compress
                // throws.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            callback.onImageCropped(new PickImage(file.getAbsolutePath()));
        } catch (Exception e) {
            ToastPresenter.show(getContext(), "图片裁剪失败");
        }
    }

    /**
     * 按需降采样解码，短边不小于输出边长
     */
    private Bitmap decodeSampled(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sampleSize = 1;
        // Doubles the sample size while one more halving still leaves the short side at least
        // OUTPUT_SIZE. For a 3000-pixel short side, 1500 and 750 pass and 375 fails, so 4 is used.
        // A failed bounds read gives no positive size, so sampleSize stays 1.
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= OUTPUT_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(path, options);
    }

    private Bitmap decode(String path, BitmapFactory.Options options) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private int readRotation(String path) throws Exception {
        // getRotationDegrees turns the EXIF orientation into 0, 90, 180 or 270. A file without the
        // tag gives 0.
        return new ExifInterface(path).getRotationDegrees();
    }

    public interface OnImageCroppedCallback {
        void onImageCropped(PickImage pickImage);
    }
}
