/*
 * Wraps the answer on whether a downloaded e-book may be opened, with a reason title when it may
 * not.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 电子书是否可以阅读
 */
public class CheckDownloadBookCanReadResponse extends BaseResponse {

    public DownloadBookCanReadResponse data;

    public boolean canNotRead() {
        // Missing data counts as readable, so only an explicit type other than 1 blocks reading.
        return data != null && !data.canRead();
    }

    public String getCanNotReadReason() {
        return data == null ? "" : data.title;
    }

    /**
     * 数据定义
     */
    public static class DownloadBookCanReadResponse {
        /**
         * 1：可阅读，其他：不可阅读
         */
        public int type;

        /**
         * 不能阅读的理由标题
         */
        public String title;

        public boolean canRead() {
            return type == 1;
        }
    }
}
