/*
 * Headless fragment that opens a system chooser for images, optionally with the camera, then
 * copies each result into the app cache's album folder and reports local paths through
 * OnImagePickedCallback. The setters and openAlbum store state that onActivityResult reads later.
 * The fragment therefore has to be attached before openAlbum and stay attached until the result
 * returns.
 */
package com.dorderex.phoenix.book.pub.common.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片选择(无界面Fragment)：用系统相册/拍照选取图片，复制到应用缓存目录后回调
 */
public class MatissePresenter extends Fragment {
    private static final int REQUEST_CODE_ALBUM = 201;
    private boolean mCaptureEnable;     // 是否可拍照
    private boolean mMultiMode;         // 是否多选
    private int mMaxCount = 1;
    private OnImagePickedCallback mOnImagePickedCallback;

    public void setCaptureEnable(boolean captureEnable) {
        mCaptureEnable = captureEnable;
    }

    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
    }

    public void addToActivity(BaseActivity activity, String tag) {
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    public void addToFragment(BaseFragment fragment, String tag) {
        if (fragment != null) {
            fragment.getChildFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    /**
     * 打开相册
     *
     * @param maxCount 多选时最多选取的张数
     */
    public void openAlbum(int maxCount, OnImagePickedCallback callback) {
        // The count and callback are stored here because the result only arrives later, in
        // onActivityResult.
        mMaxCount = maxCount;
        mOnImagePickedCallback = callback;
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        // The picking app decides whether multiple selection is offered. mMaxCount is enforced
        // only when the result is read.
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMultiMode);
        Intent chooser = Intent.createChooser(pickIntent, "选择图片");
        if (mCaptureEnable) {
            // The camera intent appears as an extra entry in the chooser. Without EXTRA_OUTPUT it
            // returns only a small thumbnail.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        try {
            // Starting from the fragment routes the result to this fragment's onActivityResult. A
            // detached fragment throws here, and that ends in the toast.
            startActivityForResult(chooser, REQUEST_CODE_ALBUM);
        } catch (Exception e) {
            ToastPresenter.show(getContext(), "无法打开相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are ignored, and so are results when no callback is set.
        if (requestCode != REQUEST_CODE_ALBUM || mOnImagePickedCallback == null) {
            return;
        }
        // A cancelled result, missing data and a read failure all produce an empty list, which is
        // reported as onCancel rather than onImagePicked.
        ArrayList<PickImage> pickImages = resultCode == Activity.RESULT_OK && data != null
                ? readPickImages(data) : new ArrayList<PickImage>();
        if (pickImages.isEmpty()) {
            mOnImagePickedCallback.onCancel();
        } else {
            mOnImagePickedCallback.onImagePicked(pickImages);
        }
    }

    /**
     * 相册返回 Uri(多选时在 ClipData 中)，拍照返回缩略图 Bitmap
     */
    private ArrayList<PickImage> readPickImages(Intent data) {
        ArrayList<PickImage> pickImages = new ArrayList<>();
        ClipData clipData = data.getClipData();
        try {
            if (clipData != null) {
                // Items beyond mMaxCount are skipped. With a maximum of 3 and 5 selected, only the
                // first 3 are copied. The other branches add at most one image.
                for (int i = 0; i < clipData.getItemCount() && pickImages.size() < mMaxCount; i++) {
                    pickImages.add(copyToCache(clipData.getItemAt(i).getUri(), null));
                }
            } else if (data.getData() != null) {
                pickImages.add(copyToCache(data.getData(), null));
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                pickImages.add(copyToCache(null, (Bitmap) data.getExtras().get("data")));
            }
        } catch (Exception e) {
            // A failure partway keeps the images already copied, so a partial list can still reach
            // onImagePicked.
            ToastPresenter.show(getContext(), "图片读取失败");
        }
        return pickImages;
    }

    private PickImage copyToCache(Uri uri, Bitmap bitmap) throws Exception {
        // requireContext throws when the fragment is detached, and readPickImages catches that.
        File dir = new File(requireContext().getCacheDir(), "album");
        dir.mkdirs();
        // nanoTime names keep copies from overwriting each other. Old copies are not removed here.
        File file = new File(dir, "pick_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap != null) {
                // Thumbnails are re-encoded at quality 95. Uri content is copied byte for byte in
                // 8 KB chunks and keeps its original format despite the .jpg name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } else {
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
        return new PickImage(file.getAbsolutePath());
    }

    public interface OnImagePickedCallback {
        void onImagePicked(ArrayList<PickImage> pickImages);

        void onCancel();
    }
}
