package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【PPM】-【获取新人礼包信息】
 */
public class GetNewComerPackageResponse extends BaseResponse {


    /**
     * {
     * "success": true,
     * "errorSn": "",
     * "msg": null,
     * "data": {
     * "couponPackageId": "",
     * "activeDesc": "",
     * "vipCardLevel": 1,
     * "isShow": true,
     * "elecCouponList": [     //优惠券列表
     * {
     * "id": 1,
     * "title": "优惠券标题1",
     * "name": "名称111"
     * },
     * {
     * "id": 2,
     * "title": "优惠券标题2",
     * "name": "名称222"
     * },
     * {
     * "id": 3,
     * "title": "优惠券标题3",
     * "name": "名称333"
     * },
     * {
     * "id": 4,
     * "title": "优惠券标题4",
     * "name": "名称444"
     * }
     * ]
     * }
     * }
     */


    public GetFourInOneActiveDialogResponse.CouponActiveInfo data;

    @Override
    public boolean isEmpty() {
        // Emptiness is decided by the shared CouponActiveInfo type, so changing its check also
        // changes this response.
        return data == null || data.isEmpty();
    }

}
