/*
 * Describes one tappable entry in a top function strip and sends a tap to the matching screen. A
 * caller fills the public fields, then calls setClickEvent on the entry's view. The installed
 * listener reads jumpType at click time, and switchClick picks one navigation call using the
 * view's Context. Each branch reads only the field that belongs to it: jumpUrl for web pages,
 * typeId for categories, columnId for a video column and mediumId for the video player.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;

/**
 * 顶部跳转功能块
 */
public class TopFunc {

    private static final int TYPE_SUBJECT = 2; //专题
    private static final int TYPE_HEADLINE_CHANNEL = 3; //资讯频道
    private static final int TYPE_H5 = 4; //H5
    private static final int TYPE_CATEGORY = 5; //图书分类
    private static final int TYPE_FREE = 6; //免费
    private static final int TYPE_VIP = 7; //VIP
    private static final int TYPE_VIDEO_READING_CHANNEL = 8; //视频读书频道
    private static final int TYPE_VIDEO_READING_COLUMN = 9; //视频读书栏目
    private static final int TYPE_VIDEO_READING_PLAYER = 10; //视频读书播放

    public int jumpType; //跳转类型：参考具体实现
    public String jumpUrl; //外部跳转链接
    public long typeId; //资源对应的种类id，跳分类时使用
    public String columnId; //栏目ID
    public long mediumId; //视频读书的媒介ID
    /**
     * showPicture and title start as empty strings and mark starts as null; the click logic reads
     * none of the three.
     */
    public String showPicture = ""; //前端展示图片
    public String title = ""; //前端展示标题
    public String mark; //功能内角标

    public TopFunc() {
    }

    /**
     * The listener captures both presenters but uses them only when jumpType is the VIP code, so
     * entries of any other type may pass null for them.
     */
    public void setClickEvent(View v, LoginPresenter loginPresenter, VipEntryPresenter vipEntryPresenter) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // The fields are read when the tap happens, not when the listener is set, so a
                // field changed after setClickEvent affects the next tap.
                switchClick(v, loginPresenter, vipEntryPresenter);
            }
        });
    }

    private void switchClick(View v, LoginPresenter loginPresenter, VipEntryPresenter vipEntryPresenter) {
        Context context = v.getContext();
        // Only codes 2 to 10 are handled; any other jumpType, such as 0, 1 or 11, makes a tap do
        // nothing.
        switch (jumpType) {
            case TYPE_SUBJECT:
                Router.gotoSubjectList(context);
                break;
            case TYPE_HEADLINE_CHANNEL:
                Router.gotoHeadline(context);
                break;
            case TYPE_H5:
                // A null or empty jumpUrl makes the tap do nothing.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Router.gotoH5(context, jumpUrl);
                }
                break;
            case TYPE_CATEGORY:
                Router.gotoCategory(context, typeId);
                break;
            case TYPE_FREE:
                Router.gotoFree(context);
                break;
            case TYPE_VIP:
                vipEntryPresenter.gotoVip(loginPresenter, null);
                break;
            case TYPE_VIDEO_READING_CHANNEL:
                Router.gotoVideoReading(context);
                break;
            case TYPE_VIDEO_READING_COLUMN:
                Router.gotoVideoReadingColumn(context, columnId);
                break;
            // This is the only case with two steps: navigation runs first, then markLeft receives
            // the same mediumId.
            case TYPE_VIDEO_READING_PLAYER:
                Router.gotoVideoReadingPlayer(context, mediumId);
                MarkLeftPresenter.markLeft(mediumId);
                break;
        }
    }
}
