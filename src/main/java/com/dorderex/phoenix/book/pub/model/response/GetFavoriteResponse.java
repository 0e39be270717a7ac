/*
 * Paged response whose only payload is a boolean favorite flag, which is false when never set.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;

public class GetFavoriteResponse extends BaseSubPageResponse {

    /**
     * <li> true已收藏
     * <li> false未收藏
     */
    public boolean data;

}
