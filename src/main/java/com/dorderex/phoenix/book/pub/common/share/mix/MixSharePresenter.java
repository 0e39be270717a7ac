/*
 * Gathers web-page and poster-image sharing for several platforms behind a single dialog. Callers
 * construct it with a host activity, call init() once, and then call one of the show methods. Each
 * show method fetches the share data through ShareApi, stores it in mShareWebPageInfo and, for
 * poster variants, mShareImageUrl, then opens the dialog. A tap in the dialog reaches
 * mDialogItemClickListener, which runs shareContent for that item type and then the per-dialog
 * statistics listener. Platform results are passed back through ShareCallback.
 */
package com.dorderex.phoenix.book.pub.common.share.mix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dorderex.phoenix.book.pub.api.ShareApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.permit.WriteSdPermitPresenter;
import com.dorderex.phoenix.book.pub.common.qq.QQSharePresenter;
import com.dorderex.phoenix.book.pub.common.share.web_page.ShareWebPageInfo;
import com.dorderex.phoenix.book.pub.common.wb.WbSharePresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxSharePresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.response.ShareResponse;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;

/**
 * 将所有的分享集成在一起
 */

public class MixSharePresenter {

    /**
     * Host activity, used for the dialog, the loading indicator, permission handling, image
     * downloads and the media-scan broadcast.
     */
    private BaseActivity mActivity;
    private MixShareDialogPresenter mDialogPresenter;
    private WxSharePresenter mWxSharePresenter;
    private QQSharePresenter mQQSharePresenter;
    private WbSharePresenter mWbSharePresenter;
    private WriteSdPermitPresenter mWriteSdPermitPresenter;

    /**
     * Replaced by every successful fetch in the show methods. While it is null, shareContent
     * returns without sharing anything.
     */
    private ShareWebPageInfo mShareWebPageInfo;
    private ShareCallback mShareCallback;
    /**
     * Poster URL. Only the book, catalog, invite and achievements fetches assign it, and only item
     * types 5 to 9 read it.
     */
    private String mShareImageUrl;
    /**
     * Read only by the statistics listeners. It stays 0 until setBookId is called.
     */
    private long mBookId;

    // 自定义的监听回调
    private MixShareDialogPresenter.OnItemClickListener mCustomDialogItemClickListener;

    /**
     * Only stores the activity. init() must run before any show method or dialog tap, because
     * those use the presenters that init creates.
     */
    public MixSharePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setShareWebPageInfo(ShareWebPageInfo shareWebPageInfo) {
        mShareWebPageInfo = shareWebPageInfo;
    }

    public void setBookId(long bookId) {
        mBookId = bookId;
    }

    /**
     * Creates the dialog and platform presenters that every other method uses. When
     * setOnItemClickListener runs, mDialogItemClickListener is already set, because field
     * initializers run during construction.
     */
    public void init() {
        mDialogPresenter = new MixShareDialogPresenter(mActivity);
        mDialogPresenter.setOnItemClickListener(mDialogItemClickListener);

        mWxSharePresenter = new WxSharePresenter();
        mWxSharePresenter.addToActivity(mActivity);
        mQQSharePresenter = new QQSharePresenter();
        mQQSharePresenter.addToActivity(mActivity);
        // Unlike the Wx and QQ presenters, the Wb presenter receives the activity through its
        // constructor rather than through addToActivity.
        mWbSharePresenter = new WbSharePresenter(mActivity);

        initWriteSdPermitPresenter();
    }

    public void setShareCallback(ShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    /**
     * Opens the dialog with no fetch. It changes neither mCustomDialogItemClickListener nor the
     * stored share data, so it shares whatever setShareWebPageInfo or an earlier show call stored.
     */
    public void showShareDialog() {
        mDialogPresenter.setShareType(1);
        mDialogPresenter.setTipsEnable(false);
        mDialogPresenter.show();
    }

    /**
     * Each call replaces the statistics listener, shows the loading indicator, and opens the
     * dialog only when the shareBook request succeeds. If the request fails, no new share data is
     * stored and the dialog is not opened here.
     */
    public void showShareBookDialog(final long mediumId) {
        mDialogPresenter.setShareType(0);
        mDialogPresenter.setTipsEnable(false);

        // 设置监听回调
        mCustomDialogItemClickListener = new MixShareDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // 按所在列统计，index为4的项不统计
                int index = type % 5;
                if (index == 4) return;
                StatisticsSetPresenter.global.setShareDialogClickEvent(mBookId, mediumId, index + 1);
            }
        };

        mActivity.showLoadingDialog();
        // 获取图片链接以及网址链接
        ShareApi shareApi = new ShareApi();
        shareApi.shareBook(mediumId)
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        // The poster is set before show(), so the dialog opens with the image
                        // already assigned.
                        mDialogPresenter.setPosterImage(response.data.url);
                        mShareImageUrl = response.data.url;
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link,
                                response.data.getTitleOrName(), response.data.introduction, response.data.coverUrl);
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * Same flow as showShareBookDialog, using the shareCatalog request and shareType 1 in place of
     * 0.
     */
    public void showShareCatalogDialog(final long mediumId, long secondId) {
        mDialogPresenter.setShareType(1);
        mDialogPresenter.setTipsEnable(false);

        // 设置监听回调
        mCustomDialogItemClickListener = new MixShareDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                int index = type % 5;
                if (index == 4) return;
                StatisticsSetPresenter.global.setShareDialogClickEvent(mBookId, mediumId, index + 1);
            }
        };

        mActivity.showLoadingDialog();
        // 获取图片链接以及网址链接
        ShareApi shareApi = new ShareApi();
        shareApi.shareCatalog(mediumId, secondId)
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        mDialogPresenter.setPosterImage(response.data.url);
                        mShareImageUrl = response.data.url;
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link,
                                response.data.getTitleOrName(), response.data.introduction, response.data.coverUrl);
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * Stores only the web-page info. mShareImageUrl and the dialog poster keep whatever an earlier
     * call set.
     */
    public void showShareHeadlineColumnDialog(final long mediumId, long secondId) {
        mDialogPresenter.setShareType(1);
        mDialogPresenter.setTipsEnable(false);

        // 设置监听回调
        mCustomDialogItemClickListener = new MixShareDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                int index = type % 5;
                if (index == 4) return;
                StatisticsSetPresenter.global.setShareDialogClickEvent(mBookId, mediumId, index + 1);
            }
        };

        mActivity.showLoadingDialog();
        // 获取网址链接
        ShareApi shareApi = new ShareApi();
        shareApi.shareHeadlineColumn(mediumId, secondId)
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link,
                                response.data.getTitleOrName(), response.data.introduction, response.data.coverUrl);
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * Statistics are keyed by subject.specialId, and mBookId is not used here. The subject must be
     * non-null, because both the request and the listener read its specialId.
     */
    public void showShareSubjectDialog(final Subject subject) {
        mDialogPresenter.setShareType(1);
        mDialogPresenter.setTipsEnable(false);

        // 设置监听回调
        mCustomDialogItemClickListener = new MixShareDialogPresenter.OnItemClickListener() {

            @Override
            public void onItemClick(int type) {
                int index = type % 5;
                if (index == 4) return;
                StatisticsSetPresenter.global.setShareSubjectDialogClickEvent(subject.specialId, index + 1);
            }
        };

        mActivity.showLoadingDialog();
        // 获取网址链接
        ShareApi shareApi = new ShareApi();
        shareApi.shareSubject(subject.specialId)
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link,
                                response.data.getTitleOrName(), response.data.introduction, response.data.coverUrl);
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * Sets no statistics listener, so taps only trigger the share itself.
     */
    public void showShareVideoDialog(final long videoId) {
        mDialogPresenter.setShareType(1);
        mDialogPresenter.setTipsEnable(false);

        // 设置监听回调
        mCustomDialogItemClickListener = null;

        mActivity.showLoadingDialog();
        // 获取网址链接
        ShareApi shareApi = new ShareApi();
        shareApi.shareVideo(videoId)
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link,
                                response.data.getTitleOrName(), response.data.introduction, response.data.coverUrl);
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * The only variant that enables tips. Statistics go to setSharePresentDialogClickEvent, and
     * the stored share info also gets a custom Wb text.
     */
    public void showSharePresentDialog(final long mediumId, final long secondId) {
        mDialogPresenter.setShareType(1);
        mDialogPresenter.setTipsEnable(true);

        // 设置监听回调
        mCustomDialogItemClickListener = new MixShareDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                int index = type % 5;
                if (index == 4) return;
                StatisticsSetPresenter.global.setSharePresentDialogClickEvent(mBookId, mediumId, index + 1);
            }
        };

        mActivity.showLoadingDialog();
        // 获取网址链接
        ShareApi shareApi = new ShareApi();
        shareApi.sharePresent(mediumId, secondId)
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        // The title is read once so the web-page info and the custom Wb text use
                        // the same value.
                        String title = response.data.getTitleOrName();
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link, title,
                                response.data.introduction, response.data.coverUrl);
                        // 特殊的分享微博title内容
                        mShareWebPageInfo.sharePresentWeiboContent = title + "\n" + response.data.introduction + "\n分享自@示例阅读" + response.data.link;
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * Applies the invite background before the request, so it is in place when the poster arrives.
     * Both the poster URL and the custom Wb text are stored.
     */
    public void showShareInviteDialog() {
        mDialogPresenter.setShareType(2);
        mDialogPresenter.setTipsEnable(false);
        mDialogPresenter.setInviteImageBg();

        // 设置监听回调
        mCustomDialogItemClickListener = null;

        mActivity.showLoadingDialog();
        // 获取图片链接以及网址链接
        ShareApi shareApi = new ShareApi();

        shareApi.shareInvite()
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        mDialogPresenter.setPosterImage(response.data.url);
                        mShareImageUrl = response.data.url;

                        String title = response.data.getTitleOrName();
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link, title,
                                response.data.introduction, response.data.coverUrl);
                        // 特殊的分享微博title内容
                        mShareWebPageInfo.sharePresentWeiboContent = title + "\n" + response.data.introduction + "\n分享自@示例阅读" + response.data.link;
                        mDialogPresenter.show();
                    }
                });
    }

    /**
     * Same as showShareInviteDialog except for the achievements background and the
     * shareAchievements request.
     */
    public void showShareAchievementsDialog() {
        mDialogPresenter.setShareType(2);
        mDialogPresenter.setTipsEnable(false);
        mDialogPresenter.setAchievementsImageBg();

        // 设置监听回调
        mCustomDialogItemClickListener = null;

        mActivity.showLoadingDialog();
        // 获取图片链接以及网址链接
        ShareApi shareApi = new ShareApi();
        shareApi.shareAchievements()
                .subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        mDialogPresenter.setPosterImage(response.data.url);
                        mShareImageUrl = response.data.url;

                        String title = response.data.getTitleOrName();
                        mShareWebPageInfo = new ShareWebPageInfo(response.data.link, title,
                                response.data.introduction, response.data.coverUrl);
                        // 特殊的分享微博title内容
                        mShareWebPageInfo.sharePresentWeiboContent = title + "\n" + response.data.introduction + "\n分享自@示例阅读" + response.data.link;
                        mDialogPresenter.show();
                    }
                });
    }

    // 对话框点击监听
    private MixShareDialogPresenter.OnItemClickListener mDialogItemClickListener = new MixShareDialogPresenter.OnItemClickListener() {

        // The share runs first and the custom listener second. Because every show method except
        // showShareDialog overwrites mCustomDialogItemClickListener, a tap reports to the listener
        // of the most recent show call, or to none.
        @Override
        public void onItemClick(int type) {
            // 具体分享实现
            shareContent(type);

            // 回调调用
            if (mCustomDialogItemClickListener != null) {
                mCustomDialogItemClickListener.onItemClick(type);
            }
        }
    };

    /**
     * Dispatches on the dialog item type. Types 0 to 3 share the stored web page and types 5 to 8
     * share the poster URL. Type 9 saves the poster after a storage-permission check. Type 4, and
     * any type outside these, does nothing.
     */
    private void shareContent(int type) {
        if (mShareWebPageInfo == null) return;
        String url = mShareWebPageInfo.webUrl;
        String title = mShareWebPageInfo.title;
        String content = mShareWebPageInfo.description;
        String icoUrl = mShareWebPageInfo.imgUrl;
        String weiboContent = mShareWebPageInfo.sharePresentWeiboContent;

        // Types 0 and 1 differ only in scene, FRIENDS versus FRIENDS_CIRCLE, and both report back
        // through mWxShareCallback.
        if (type == 0) {
            mWxSharePresenter.shareWebPage(url, title, content, icoUrl, WxSharePresenter.ShareScene.FRIENDS, mWxShareCallback);
        } else if (type == 1) {
            mWxSharePresenter.shareWebPage(url, title, content, icoUrl, WxSharePresenter.ShareScene.FRIENDS_CIRCLE, mWxShareCallback);
        } else if (type == 2) {
            // The QQ share takes no callback, so ShareCallback is not notified for types 2 and 7.
            mQQSharePresenter.shareWebPage(url, title, content, icoUrl);
        } else if (type == 3) {
            // The Wb callback is reattached before each Wb share, for both types 3 and 8.
            mWbSharePresenter.setWbShareCallback(mWbShareCallback);
            mWbSharePresenter.shareWebPage(url, title, content, icoUrl, weiboContent);
        } else if (type == 5)       // 分享图片给微信好友(海报)
        {
            mWxSharePresenter.shareImage(mShareImageUrl, WxSharePresenter.ShareScene.FRIENDS, mWxShareCallback);
        } else if (type == 6)       // 分享图片给微信朋友圈(海报)
        {
            mWxSharePresenter.shareImage(mShareImageUrl, WxSharePresenter.ShareScene.FRIENDS_CIRCLE, mWxShareCallback);
        } else if (type == 7) {
            // A QQ image share goes through a download first. The share starts only after the file
            // path arrives.
            downloadImageAndShareToQQ();
        } else if (type == 8) {
            mWbSharePresenter.setWbShareCallback(mWbShareCallback);
            mWbSharePresenter.shareImage(mShareImageUrl);
        } else if (type == 9) {
            // The save happens in onGranted through downloadImageToSdCard. A denial shows the
            // settings prompt instead.
            mWriteSdPermitPresenter.requestPermission();
        }
    }

    // 分享给外层的回调监听
    public interface ShareCallback {
        /**
         * Invoked for Wx and Wb shares. A Wb error is also reported as onShareCancel.
         */
        void onShareSuccess();

        void onShareCancel();
    }

    // 微信分享回调监听
    private WxSharePresenter.WxShareCallback mWxShareCallback = new WxSharePresenter.WxShareCallback() {

        // Forwards to mShareCallback when one is set. With no callback set, the result is dropped.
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

    // 微博分享回调监听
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
        public void onError(UiError error) {
            if (mShareCallback != null) {
                // 分享出错时按分享取消回调
                mShareCallback.onShareCancel();
            }
        }

    };

    // 初始化读写SD卡权限工具
    private void initWriteSdPermitPresenter() {
        // The grant and deny handlers are attached before the presenter is added to the activity,
        // so a result that arrives right away already has a handler.
        mWriteSdPermitPresenter = new WriteSdPermitPresenter();
        mWriteSdPermitPresenter.setOnRequestPermissionsCallback(new WriteSdPermitPresenter.OnRequestPermissionsCallback() {
            @Override
            public void onGranted(int requestCode) {
                downloadImageToSdCard();
            }

            @Override
            public void onDenied(int requestCode) {
                showWriteSdPermitDialog();
            }
        });
        // Named "Now", and called from init(), so permission requests are possible from the first
        // dialog tap onward.
        mWriteSdPermitPresenter.addToActivityNow(mActivity, "writeSdPermit");
    }

    // 下载图片并分享到QQ
    private void downloadImageAndShareToQQ() {
        // Passes the path from the download to the QQ presenter. Only onNext is overridden, so a
        // failed download does not share or notify.
        ImageLoader.downloadImageForQQShare(mActivity, mShareImageUrl)
                .subscribe(new BaseApi.ObserverAdapter<String>() {
                    @Override
                    public void onNext(String path) {
                        mQQSharePresenter.shareImgToQQ(path);
                    }
                });
    }

    // 下载图片到sd卡
    private void downloadImageToSdCard() {
        // Only onNext is overridden, so a failed download gives no save toast.
        ImageLoader.downloadImageToSdCard(mActivity, mShareImageUrl)
                .subscribe(new BaseApi.ObserverAdapter<File>() {
                    @Override
                    public void onNext(File imagePath) {
                        // 设置后「系统相册」可以找到该图片了
                        addImageToGallery(imagePath);
                    }
                });
    }

    // 显示没有读写SD卡权限提示框
    private void showWriteSdPermitDialog() {
        // Shown after the storage permission is denied. The positive button opens the app's system
        // settings page through the permit presenter.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("同意存储权限才能分享图片");
        dialog.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mWriteSdPermitPresenter.gotoAppDetailSettings();
            }
        });
        dialog.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // A non-cancelable dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The host activity must forward its results here so the Wb presenter can receive the share
     * outcome and call mWbShareCallback. The Wx and QQ presenters are not given these results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 微博分享回调
        mWbSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void addImageToGallery(File imagePath) {
        // A media-scanner broadcast for the saved file makes it visible in the gallery. The
        // success toast is shown right after the broadcast is sent, without waiting for the scan.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileContentUri = Uri.fromFile(imagePath);
        mediaScanIntent.setData(fileContentUri);
        mActivity.sendBroadcast(mediaScanIntent);
        ToastPresenter.show(mActivity, "海报保存成功");
    }
}
