/*
 * Holds the share details for a book: the title and book name, intro, cover, ids and two address
 * fields.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 分享接口响应
 */

public class ShareResponse extends BaseResponse {

    public ShareInfo data;

    public class ShareInfo {
        public String title;
        public String bookName;
        public String introduction;
        public String coverUrl;
        public long bookId;
        public long mediumId;
        public String url;
        public String link;

        public String getTitleOrName(){
            // Falls back to bookName when title is null or "", because TextUtils.isEmpty treats
            // both the same; bookName itself may still be null.
            return TextUtils.isEmpty(title) ? bookName : title;
        }
    }

    public boolean isEmpty() {
        return null == data;
    }
}
