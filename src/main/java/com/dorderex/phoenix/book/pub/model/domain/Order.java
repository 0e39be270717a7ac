/*
 * Describes a purchase order and formats its amounts with a unit chosen from payMode. Codes 5 and
 * 6 (coin payment and coin discount in the field notes) give the coin unit, and every other code
 * gives yuan. A type of 1 marks a book and 3 a subject; the medium overrides return the stored
 * fields.
 */
package com.dorderex.phoenix.book.pub.model.domain;

public class Order extends WithMedium {

    public long orderId;

    public long specialId;

    public int type;

    public String orderCode;

    public String orderName;

    public String coverUrl;

    public String validDate;

    public String orderAmount;

    public int orderState;

    /**
     * 订单支付方式
     * 1-支付宝支付
     * 2-微信支付
     * 3-话费支付
     * 4-免费渠道
     * 5-金币支付
     * 6-金币折扣
     * 9-券抵扣
     * 10-vip
     * 11-徽币充值
     */
    public int payMode;

    /**
     * 支付方式名称
     */
    public String payModeName;

    public String payAmount;

    public String endTime;

    public String createTime;

    public String discountMoney;

    public String discountContent;

    /**
     * 有效天数
     */
    public int validDays;

    /**
     * 开始时间
     */
    public String vipStartTime;

    /*资源中台相关*/
    public int resType;
    public int mediumType;
    public long mediumId;

    /**
     * For example, payAmount "12.00" yields "12.00元" with payMode 2 and "12.00书币" with payMode 5.
     */
    public String getPayAmount() {
        return payAmount + (isPayByIcon() ? "书币" : "元");
    }

    public String getOrderAmount() {
        return orderAmount + (isPayByIcon() ? "书币" : "元");
    }

    private boolean isPayByIcon() {
        return payMode == 5 || payMode == 6;
    }

    public boolean isBook() {
        return type == 1;
    }

    public boolean isSubject() {
        return type == 3;
    }

    @Override
    public int getMediumType() {
        return mediumType;
    }

    @Override
    public int getResType() {
        return resType;
    }
}
