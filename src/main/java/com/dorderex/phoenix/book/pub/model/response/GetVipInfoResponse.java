/*
 * Carries the user's VIP membership flags and validity dates sent by the server, and counts as
 * empty only when no payload arrived.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

public class GetVipInfoResponse extends BaseResponse {
    public VipInfo data;

    public boolean isEmpty() {
        return null == data;
    }

    public static class VipInfo{
        public boolean isDzCard;
        public boolean isVip;
        public boolean isKidVip;
        public String validDate;
        public String kidValidDate;
        public String dzValidDate;
    }
}
