/*
 * Returns the new-comer prize configuration as one raw comma-separated string such as "1,2,3",
 * which is not split here; a null or zero-length string counts as empty.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【PPM】-【获取新人福利配置】
 */
public class GetNewComerPrizeConfigResponse extends BaseResponse {


    /**
     * {
     * "success": true,
     * "errorSn": "",
     * "msg": null,
     * "data": "1,2,3"
     * }
     */

    public String data;

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(data);
    }
}
