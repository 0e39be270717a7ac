package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【PPM】-【获取我的用户信息】
 */
public class GetMyUserInfoResponse extends BaseResponse {


    /**
     * {
     *     "success": true,
     *     "errorSn": "",
     *     "msg": null,
     *     "data": {
     *         "msgCount": 10,
     *         "couponCount": 20,
     *         "isVip": true,
     *         "isKidVip": false,
     *         "nickName": "这里是昵称",
     *         "picture": null,
     *         "balance": "20.08",
     *         "validDate": "2019-12-12 16:15:08",
     *         "kidValidDate": "2019-12-12 16:15:08",
     *         "commentsCount": 0,
     *         "favoriteCount": 0,
     *         "purchasedCount": 0,
     *         "isDzCard": false,
     *         "dzValidDate": "",
     *         "usageHistoryCount": 0
     *     }
     * }
     */

    public MyUserInfoResponse data;

    @Override
    public boolean isEmpty() {
        // Only a missing data object counts as empty; zero counts and false flags still make a
        // valid profile.
        return data == null;
    }

    /**
     * The int and boolean fields default to 0 and false when the JSON leaves them out, so a
     * missing count reads as zero.
     */
    public static class MyUserInfoResponse {
        public int usageHistoryCount;// 阅读历史数
        public boolean isVip;// 是否开通VIP
        public boolean isKidVip;// 是否开通幼儿VIP
        public String picture;// 个人头像(URL)
        public String validDate;// VIP有效截止时间
        public String kidValidDate;// 幼儿VIP有效截止时间
        public boolean isDzCard;// 是否开通发布权限
        public String dzValidDate;// 发布权限有效截止时间
        /**
         * The balance arrives as a decimal string such as "20.08", not as a number.
         */
        public String balance;// 余额
        public String nickName;// 【我写】专用 作者名称
        public String distributionActivityUrl;// 活动规则PDF

        public int msgCount;// 消息数量
        public int couponCount;// 优惠券数量
        public int favoriteCount;// 收藏总数
        public int purchasedCount;// 已购总数
        public int commentsCount;// 评论总数
        public String invitation;// 推荐码

    }

}
