/*
 * Holds the home and "my" page H5 addresses; isEmpty checks only for null data, so blank addresses
 * still count as present.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【公共】-【第二套配置】-【获取入口H5页面接口】
 */
public class GetTwoConfigUrlResponse extends BaseResponse {

    public TwoConfigUrl data;


    @Override
    public boolean isEmpty() {
        return data == null;
    }

    public static class TwoConfigUrl {
        public String home;// 首页H5地址
        public String my;// "我的"H5地址
    }
}
