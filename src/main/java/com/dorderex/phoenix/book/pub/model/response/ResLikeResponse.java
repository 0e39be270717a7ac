/*
 * Result of a like call on a resource, carrying an int liked value and a boolean likedState; empty
 * when no payload came back.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 资源喜爱接口
 */

public class ResLikeResponse extends BaseResponse {
    public ResLikeInfo data;

    public static class ResLikeInfo{
        public int liked;
        public boolean likedState;
    }

    public boolean isEmpty() {
        return null == data;
    }
}
