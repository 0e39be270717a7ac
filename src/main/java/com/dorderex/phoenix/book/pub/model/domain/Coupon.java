/*
 * Describes a coupon with its value, validity window and availability flags, and is Serializable.
 * The is* helpers compare type against private constants: 1 major VIP, 2 kid VIP, 3 discount and 5
 * e-book rights.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import java.io.Serializable;

public class Coupon implements Serializable {

    public long couponId;
    public int platformType;
    public int type;
    public String couponName;
    public String discount;
    public String money;
    public String startTime;
    public String endTime;
    public int vipDayNum;
    public boolean canUse;
    public boolean sellOut;

    private static final int TYPE_COIN = 4;
    private static final int TYPE_RIGHTS_E_BOOK = 5;
    private static final int TYPE_MAJOR_VIP = 1;
    private static final int TYPE_KID_VIP = 2;
    private static final int TYPE_DISCOUNT = 3;

    public boolean isMajorVip() {
        return type == TYPE_MAJOR_VIP;
    }

    public boolean isKidVip() {
        return type == TYPE_KID_VIP;
    }

    public boolean isEBookRights() {
        return type == TYPE_RIGHTS_E_BOOK;
    }

    public boolean isDiscount() {
        return type == TYPE_DISCOUNT;
    }
}
