/*
 * Runs the image-share flow for a comment: it asks ShareApi for a poster URL, shows that poster in
 * ImageShareDialogPresenter, and sends the chosen scene to the WeChat, QQ or Weibo presenter, or
 * saves the image to the device. The last fetched URL, kept in mShareImageUrl, is the shared state
 * that every share path reads. Results from the WeChat and Weibo presenters are folded into the
 * two methods of ShareCallback. init must run after construction and before showShareDialog, and
 * the host activity must forward onActivityResult.
 */
package com.dorderex.phoenix.book.pub.common.share.image;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.api.ShareApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.qq.QQSharePresenter;
import com.dorderex.phoenix.book.pub.common.wb.WbSharePresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxSharePresenter;
import com.dorderex.phoenix.book.pub.model.response.ShareResponse;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;

public class ImageSharePresenter {

    /**
     * Only success and cancel are reported. A Weibo error arrives as a cancel, and the QQ and
     * save-to-device paths never call this.
     */
    public interface ShareCallback {
        void onShareSuccess();

        void onShareCancel();
    }

    private BaseActivity mActivity;

    private ImageShareDialogPresenter mDialogPresenter;

    private WxSharePresenter mWxSharePresenter;
    private QQSharePresenter mQQSharePresenter;
    private WbSharePresenter mWbSharePresenter;

    private ShareCallback mShareCallback;

    private String mShareImageUrl;

    /**
     * Bridges dialog taps into shareContent; the dialog has already dismissed itself when this
     * runs.
     */
    private ImageShareDialogPresenter.OnItemClickListener mDialogItemClickListener = new ImageShareDialogPresenter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            shareContent(position);
        }
    };

    private WxSharePresenter.WxShareCallback mWxShareCallback = new WxSharePresenter.WxShareCallback() {
        @Override
        public void onShareSuccess() {
            if (mShareCallback != null) {
                mShareCallback.onShareSuccess();
            }
        }

        @Override
        public void onShareCancel() {
            if (mShareCallback != null) {
                mShareCallback.onShareCancel();
            }
        }
    };

    /**
     * Maps Weibo outcomes onto ShareCallback. onError is treated as a cancel, so callers see only
     * two outcomes.
     */
    private WbShareCallback mWbShareCallback = new WbShareCallback() {
        @Override
        public void onComplete() {
            if (mShareCallback != null) {
                mShareCallback.onShareSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (mShareCallback != null) {
                mShareCallback.onShareCancel();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mShareCallback != null) {
                mShareCallback.onShareCancel();
            }
        }
    };

    public ImageSharePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Creates the dialog and the three platform presenters that the other methods use. The WeChat
     * and QQ presenters are attached to the activity, while the Weibo one receives it through its
     * constructor.
     */
    public void init() {
        mDialogPresenter = new ImageShareDialogPresenter(mActivity);
        mDialogPresenter.setOnItemClickListener(mDialogItemClickListener);

        mWxSharePresenter = new WxSharePresenter();
        mWxSharePresenter.addToActivity(mActivity);

        mQQSharePresenter = new QQSharePresenter();
        mQQSharePresenter.addToActivity(mActivity);

        mWbSharePresenter = new WbSharePresenter(mActivity);
    }

    public void setShareCallback(ShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    /**
     * Shows the activity's loading dialog and requests the poster for commentId. On success, the
     * poster is loaded, the URL is stored for later share taps, and the dialog opens. If the
     * request does not succeed, none of this runs, so the dialog stays closed and any URL from an
     * earlier call is kept.
     */
    public void showShareDialog(long commentId) {
        mActivity.showLoadingDialog();
        new ShareApi()
                .shareBook(commentId)
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse shareResponse) {
                        mDialogPresenter.setPosterImage(shareResponse.data.url);
                        mShareImageUrl = shareResponse.data.url;
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * While no URL has been stored, every tap is ignored. Codes 0 and 1 both go to WeChat with
     * different scenes, 2 shares a downloaded copy to QQ, 3 registers the Weibo callback before
     * each share, and 4 saves locally. Any other value does nothing.
     */
    private void shareContent(int type) {
        if (TextUtils.isEmpty(mShareImageUrl)) {
            return;
        }
        if (type == ImageShareDialogPresenter.SHARE_SCENE_WX) {
            mWxSharePresenter.shareImage(mShareImageUrl, WxSharePresenter.ShareScene.FRIENDS, mWxShareCallback);
        } else if (type == ImageShareDialogPresenter.SHARE_SCENE_FRIENDS_CIRCLE) {
            mWxSharePresenter.shareImage(mShareImageUrl, WxSharePresenter.ShareScene.FRIENDS_CIRCLE, mWxShareCallback);
        } else if (type == ImageShareDialogPresenter.SHARE_SCENE_QQ) {
            downloadImageAndShareToQQ();
        } else if (type == ImageShareDialogPresenter.SHARE_SCENE_WEIBO) {
            mWbSharePresenter.setWbShareCallback(mWbShareCallback);
            mWbSharePresenter.shareImage(mShareImageUrl);
        } else if (type == ImageShareDialogPresenter.SHARE_SCENE_LOCAL) {
            downloadImageToSdCard();
        }
    }

    /**
     * QQ receives the string emitted by the download, not the remote URL, and this path reports no
     * ShareCallback result.
     */
    private void downloadImageAndShareToQQ() {
        ImageLoader
                .downloadImageForQQShare(mActivity, mShareImageUrl)
                .subscribe(new BaseApi.ObserverAdapter<String>() {
                    @Override
                    public void onNext(String s) {
                        mQQSharePresenter.shareImgToQQ(s);
                    }
                });
    }

    /**
     * Saves the poster to a file, then hands that file to addImageToGallery.
     */
    private void downloadImageToSdCard() {
        ImageLoader
                .downloadImageToSdCard(mActivity, mShareImageUrl)
                .subscribe(new BaseApi.ObserverAdapter<File>() {
                    @Override
                    public void onNext(File file) {
                        addImageToGallery(file);
                    }
                });
    }

    /**
     * Passes activity results on to the Weibo presenter. It needs init to have run first;
     * otherwise mWbSharePresenter is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWbSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Broadcasts a media-scanner request for the file's URI so the saved poster appears in the
     * gallery, then shows a success toast.
     */
    private void addImageToGallery(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mActivity.sendBroadcast(intent);

        ToastPresenter.show(mActivity, "海报保存成功");
    }

}
