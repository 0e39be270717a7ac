/*
 * Wraps a single string payload; isEmpty uses TextUtils.isEmpty, so null and "" both count as
 * empty.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

public class GetInviteFriendsPrizeConfigResponse extends BaseResponse {

    public String data;

    public boolean isEmpty() {
        return TextUtils.isEmpty(data);
    }
}
