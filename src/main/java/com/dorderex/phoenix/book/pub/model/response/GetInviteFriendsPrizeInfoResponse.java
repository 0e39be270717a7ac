/*
 * Carries invite reward details; isEmpty only checks that data exists, not any of its fields.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

public class GetInviteFriendsPrizeInfoResponse extends BaseResponse {

    public PrizeInfo data;

    public boolean isEmpty() {
        return data == null;
    }

    public class PrizeInfo {
        public int personCount;
        public String persons;
        public String newUserVip;
        public String oldUserVip;
        public String userAllVip;

        /**
         * True only when personCount is above zero; the persons string is not consulted, e.g.
         * personCount 0 with persons filled still gives false.
         */
        public boolean hasInviteRecord() {
            return personCount > 0;
        }

    }
}
