/*
 * Holds one user message and maps its numeric read state and type to a read flag and an icon.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.widget.ImageView;

import com.szcb.gpsy.R;

/**
 * 用户消息
 */
public class UserMsg {

    public String messageId;
    public String title;
    public String url;
    public String createTime;
    /**
     * 消息类型：1：活动消息，2：系统消息，3：收到图书，4：邀请
     */
    public int type;
    /**
     * 阅读状态：2：已读
     */
    public int readState;
    /**
     * 未读消息数量
     */
    public int unReadCount;

    /**
     * 是否已读
     */
    public boolean isRead() {
        // Only readState 2 counts as read; any other value, including 0, is unread.
        return readState == 2;
    }

    public void setLogo(ImageView iv) {
        // Types 1 to 4 each set an icon; any other type leaves the ImageView's current image
        // unchanged.
        switch (type) {
            case 1:
                iv.setImageResource(R.drawable.msg_act);
                break;
            case 2:
                iv.setImageResource(R.drawable.msg_sys);
                break;
            case 3:
                iv.setImageResource(R.drawable.msg_receive);
                break;
            case 4:
                iv.setImageResource(R.drawable.msg_invite);
                break;
        }
    }
}
