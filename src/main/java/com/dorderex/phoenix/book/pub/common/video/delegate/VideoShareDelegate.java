/*
 * Lets the user share a video as a web page to WeChat friends, WeChat Moments, QQ or Weibo. The
 * owner supplies the cover and four button views, then calls init, which creates the three
 * platform presenters and wires the clicks. showShareCover fetches share data for a video id from
 * ShareApi, stores it in mShareWebPageInfo and only then reveals the cover; each button passes a
 * scene constant to shareContent, which maps it to a presenter call. Tapping the cover or pressing
 * back hides it.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.view.View;

import com.dorderex.phoenix.book.pub.api.ShareApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.qq.QQSharePresenter;
import com.dorderex.phoenix.book.pub.common.share.web_page.ShareWebPageInfo;
import com.dorderex.phoenix.book.pub.common.wb.WbSharePresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxSharePresenter;
import com.dorderex.phoenix.book.pub.model.response.ShareResponse;

public class VideoShareDelegate {

    // 微信好友
    public static final int SHARE_SCENE_WX = 0;
    // 微信朋友圈
    public static final int SHARE_SCENE_FRIENDS_CIRCLE = 1;
    // QQ
    public final static int SHARE_SCENE_QQ = 2;
    // 微博
    public final static int SHARE_SCENE_WEIBO = 3;

    private BaseActivity mActivity;

    private View mShareCover;
    private View mBtnWxFriends;
    private View mBtnWxFriendsCircle;
    private View mBtnQQ;
    private View mBtnWeibo;

    /**
     * Null until the first successful share request; later requests replace it, and hiding the
     * cover does not clear it.
     */
    private ShareWebPageInfo mShareWebPageInfo;

    private WxSharePresenter mWxSharePresenter;
    private QQSharePresenter mQQSharePresenter;
    private WbSharePresenter mWbSharePresenter;

    public VideoShareDelegate(BaseActivity activity) {
        mActivity = activity;
    }

    public void setShareCover(View shareCover) {
        mShareCover = shareCover;
    }

    public void setBtnWxFriends(View btnWxFriends) {
        mBtnWxFriends = btnWxFriends;
    }

    public void setBtnWxFriendsCircle(View btnWxFriendsCircle) {
        mBtnWxFriendsCircle = btnWxFriendsCircle;
    }

    public void setBtnQQ(View btnQQ) {
        mBtnQQ = btnQQ;
    }

    public void setBtnWeibo(View btnWeibo) {
        mBtnWeibo = btnWeibo;
    }

    /**
     * All view setters must be called first, since initClickListener attaches listeners to each of
     * them immediately.
     */
    public void init() {
        initSharePresenter();
        initClickListener();
    }

    /**
     * Shows a loading dialog before the request; onSuccess builds the share info from the response
     * link, title or name, introduction and cover URL, then reveals the cover, so the buttons
     * become reachable only once data exists.
     */
    public void showShareCover(long videoId) {
        mActivity.showLoadingDialog();
        new ShareApi().shareVideo(videoId).subscribe(new BaseApi.PubObserver<ShareResponse>(mActivity) {
            @Override
            public void onSuccess(ShareResponse data) {
                mShareWebPageInfo =
                        new ShareWebPageInfo(data.data.link,
                                data.data.getTitleOrName(),
                                data.data.introduction,
                                data.data.coverUrl
                        );
                mShareCover.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initSharePresenter() {
        mWxSharePresenter = new WxSharePresenter();
        // The WeChat and QQ presenters are attached to the activity under fixed tags, while the
        // Weibo presenter only takes the activity in its constructor.
        mWxSharePresenter.addToActivity(mActivity, "WxSharePresenterForVideo");

        mQQSharePresenter = new QQSharePresenter();
        mQQSharePresenter.addToActivity(mActivity, "QQSharePresenterForVideo");

        mWbSharePresenter = new WbSharePresenter(mActivity);
    }

    private void initClickListener() {
        mShareCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareCover.setVisibility(View.GONE);
            }
        });
        mBtnWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent(SHARE_SCENE_WX);
            }
        });
        mBtnWxFriendsCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent(SHARE_SCENE_FRIENDS_CIRCLE);
            }
        });
        mBtnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent(SHARE_SCENE_QQ);
            }
        });
        mBtnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent(SHARE_SCENE_WEIBO);
            }
        });
    }

    /**
     * Returns without sharing if no share data has been fetched yet. Scenes 0 and 1 both use the
     * WeChat presenter with FRIENDS or FRIENDS_CIRCLE, 2 uses QQ and 3 Weibo; any other value does
     * nothing.
     */
    private void shareContent(int shareScene) {
        if (mShareWebPageInfo == null) {
            return;
        }
        final String webUrl = mShareWebPageInfo.webUrl;
        final String title = mShareWebPageInfo.title;
        final String description = mShareWebPageInfo.description;
        final String imgUrl = mShareWebPageInfo.imgUrl;

        if (shareScene == SHARE_SCENE_WX) {
            WxSharePresenter.ShareScene scene = WxSharePresenter.ShareScene.FRIENDS;
            mWxSharePresenter.shareWebPage(webUrl, title, description, imgUrl, scene, null);
        } else if (shareScene == SHARE_SCENE_FRIENDS_CIRCLE) {
            WxSharePresenter.ShareScene scene = WxSharePresenter.ShareScene.FRIENDS_CIRCLE;
            mWxSharePresenter.shareWebPage(webUrl, title, description, imgUrl, scene, null);
        } else if (shareScene == SHARE_SCENE_QQ) {
            mQQSharePresenter.shareWebPage(webUrl, title, description, imgUrl);
        } else if (shareScene == SHARE_SCENE_WEIBO) {
            // A null callback is set before each Weibo share, just as the WeChat calls above pass
            // null.
            mWbSharePresenter.setWbShareCallback(null);
            mWbSharePresenter.shareWebPage(webUrl, title, description, imgUrl);
        }
    }

    /**
     * True means the back press closed the share cover and was consumed; false leaves it to the
     * caller.
     */
    public boolean onBackPressed() {
        if (mShareCover.getVisibility() == View.VISIBLE) {
            mShareCover.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

}
