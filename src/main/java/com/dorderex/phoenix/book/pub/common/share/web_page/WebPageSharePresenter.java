/*
 * Connects the share dialog to WxSharePresenter to share one web page. init() creates the dialog
 * presenter and the WeChat presenter. It must run before showShareDialog, which uses the dialog
 * presenter. The page info is read when a button is tapped, not when the dialog opens, so it can
 * be set or replaced at any time before then. Success and cancel results from the share are
 * forwarded to an optional ShareCallback.
 */
package com.dorderex.phoenix.book.pub.common.share.web_page;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.wx.WxSharePresenter;

public class WebPageSharePresenter {

    private BaseActivity mActivity;
    private WebPageShareDialogPresenter mDialogPresenter;
    private ShareWebPageInfo mShareWebPageInfo;
    private WxSharePresenter mWxSharePresenter;
    private ShareCallback mShareCallback;


    public WebPageSharePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void init() {
        mDialogPresenter = new WebPageShareDialogPresenter(mActivity);
        mDialogPresenter.setOnItemClickListener(mDialogItemClickListener);

        mWxSharePresenter = new WxSharePresenter();
        // The WeChat presenter is attached to the same activity that hosts the dialog.
        mWxSharePresenter.addToActivity(mActivity);
    }

    public void setShareWebPageInfo(ShareWebPageInfo info) {
        mShareWebPageInfo = info;
    }

    public void setShareCallback(ShareCallback cb) {
        mShareCallback = cb;
    }

    public void showShareDialog() {
        mDialogPresenter.show();
    }

    private WebPageShareDialogPresenter.OnItemClickListener mDialogItemClickListener
            = new WebPageShareDialogPresenter.OnItemClickListener() {
        @Override
        public void onItemClick(int selection) {
            shareContent(selection);
        }
    };

    private void shareContent(int selection) {
        // Without page info, a button tap does nothing and no callback fires.
        if (mShareWebPageInfo == null) {
            return;
        }

        // FRIENDS is the fallback scene. For example, selection 1 maps to FRIENDS_CIRCLE, 0 maps
        // to FRIENDS, and any other value such as 5 also shares to FRIENDS.
        WxSharePresenter.ShareScene scene = WxSharePresenter.ShareScene.FRIENDS;
        if (selection == WebPageShareDialogPresenter.SHARE_SCENE_FRIENDS) {
            scene = WxSharePresenter.ShareScene.FRIENDS;
        } else if (selection == WebPageShareDialogPresenter.SHARE_SCENE_FRIENDS_CIRCLE) {
            scene = WxSharePresenter.ShareScene.FRIENDS_CIRCLE;
        }

        String webUrl = mShareWebPageInfo.webUrl;
        String title = mShareWebPageInfo.title;
        String description = mShareWebPageInfo.description;
        String imgUrl = mShareWebPageInfo.imgUrl;
        mWxSharePresenter.shareWebPage(webUrl, title, description, imgUrl, scene, mWxShareCallback);
    }

    /**
     * Only the success and cancel outcomes reach ShareCallback, and only when one is set.
     */
    private WxSharePresenter.WxShareCallback mWxShareCallback
            = new WxSharePresenter.WxShareCallback() {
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

    public interface ShareCallback {
        void onShareSuccess();
        void onShareCancel();
    }
}
