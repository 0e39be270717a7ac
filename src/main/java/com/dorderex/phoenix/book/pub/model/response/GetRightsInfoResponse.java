/*
 * Describes the user's rights card and turns its numeric state into display text, with two
 * variants each for the subtitle and the button label. isEmpty checks only for null data.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 获取 权益卡 信息
 */
public class GetRightsInfoResponse extends BaseResponse {

    public RightsInfo data;

    @Override
    public boolean isEmpty() {
        return data == null;
    }

    public static class RightsInfo {

        private static final int RIGHTS_TYPE_E_BOOK = 6;// 电子书会员卡

        public String deadlineTime;// 到期时间
        public int remainDays;// 剩余天数
        public int state;// 1 未开通，2 已开通，3 已过期, 4 过期后续费, 5 过期后重新开通
        public int type;// 6 电子书会员卡

        /**
         * 体验过电子书会员卡的权限
         */
        public boolean isEBookRights() {
            // True only for state 2 or 5 combined with type 6; state 4, an expired card or any
            // other type returns false.
            return (state == 2 || state == 5) && type == RIGHTS_TYPE_E_BOOK;
        }

        /**
         * States 1 and 3 get fixed text and state 5 shows remainDays; state 2, 4 or any other
         * value falls through to deadlineTime plus the suffix, so a null deadlineTime yields
         * "null到期".
         */
        public String getSubTitle() {
            if (state == 1) {
                return "海量电子书免费畅读";
            } else if (state == 3) {
                return "已过期，续费继续享受权益";
            } else if (state == 5) {
                return "有效期剩余" + remainDays + "天";
            } else {
                return deadlineTime + "到期";
            }
        }

        /**
         * Same as getSubTitle, except that state 5 also falls through to the deadline text instead
         * of showing remaining days.
         */
        public String getSubTitle2() {// 过期后续费，有效期不展示
            if (state == 1) {
                return "海量电子书免费畅读";
            } else if (state == 3) {
                return "已过期，续费继续享受权益";
            } else {
                return deadlineTime + "到期";
            }
        }

        /**
         * Any state other than 1 or 2, including 0 or an unknown value, gets the renewal label.
         */
        public String getBtnText() {
            if (state == 1) {
                return "立即开通";
            } else if (state == 2) {
                return "查看权益";
            } else {
                return "立即续费";
            }
        }

        /**
         * Only state 1 gets the open label; every other value, state 2 included, gets the renewal
         * label.
         */
        public String getBtnText2() {// 只展示立即开通 和 立即续费
            if (state == 1) {
                return "立即开通";
            } else {
                return "立即续费";
            }
        }

    }
}
