/*
 * Holds the cashier information; isEmpty is true only when no CashierInfo object came back.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.CashierInfo;

/**
 * 获取收银信息
 */
public class GetCashierInfoResponse extends BaseResponse {

    public CashierInfo data;

    public boolean isEmpty() {
        return data == null;
    }

}
