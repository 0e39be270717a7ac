/*
 * Wraps a rights-card notice that has a title and a card type; a notice with a null or zero-length
 * title counts as empty even when the type is set.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 获取 权益类型 通知信息
 */
public class GetRightsNotifyResponse extends BaseResponse {

    public RightsNotify data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public static class RightsNotify {

        private static final int RIGHTS_TYPE_VIP = 1;// VIP会员卡
        private static final int RIGHTS_TYPE_E_BOOK = 6;// 电子书会员卡

        public String title;// 电子书会员开通，请重新登录
        public int type;// 权益卡类型 1 VIP会员卡、6 电子书会员卡

        public boolean isEmpty() {
            return TextUtils.isEmpty(title);
        }

        /**
         * Compares against the fixed code 1; a type other than 1 or 6 makes both type checks
         * return false.
         */
        public boolean isVipRights() {
            return type == RIGHTS_TYPE_VIP;
        }

        public boolean isEBookRights() {
            return type == RIGHTS_TYPE_E_BOOK;
        }
    }
}
