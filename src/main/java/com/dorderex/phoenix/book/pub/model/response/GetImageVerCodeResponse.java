/*
 * Holds the base64Code string and a uuid; isEmpty only checks that data exists, not that either
 * string is filled.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

public class GetImageVerCodeResponse extends BaseResponse {

    public ImageVerCodeInfo data;

    public boolean isEmpty() {
        return data == null;
    }

    public static class ImageVerCodeInfo {
        public String base64Code;
        public String uuid;
    }
}
