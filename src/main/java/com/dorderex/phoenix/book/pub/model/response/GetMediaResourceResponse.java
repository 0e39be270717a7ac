/*
 * Wraps one media resource and exposes its path as a play URL, returning null when no usable path
 * came back.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【公共】-【第二套配置】-【获取多媒体资源接口】
 */
public class GetMediaResourceResponse extends BaseResponse {

    public MediaResource data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * Checks isEmpty first, so a null data, a null fullViewPath or a zero-length fullViewPath all
     * return null instead of an empty string.
     */
    public String getPlayUrl() {
        if (isEmpty()) {
            return null;
        }
        return data.fullViewPath;
    }

    /**
     * 多媒体资源
     */
    public static class MediaResource {

        public String fullViewPath;// "菜鸟全民享/蓝费/蓝费.m3u8"

        public boolean isEmpty() {
            return TextUtils.isEmpty(fullViewPath);
        }
    }
}
