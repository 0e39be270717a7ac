/*
 * Holds checkout data for one purchasable item and writes its price and validity date into text
 * views. The three int flags use 1 for yes and 2 for no, and the boolean helpers read them. With
 * the defaults there is no discount, cash or coin is allowed, and coupons are allowed.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class CashierInfo extends WithMedium {

    public String name = "";
    public String coverUrl = "";

    /**
     * 书籍可以有优惠信息
     * 1 有优惠信息
     * 2 没有优惠信息
     */
    public int isDiscountBook = 2;

    /**
     * 该图书是否只能够通过金币购买
     * 1 图书只能够通过金币方式购买
     * 2 图书可以通过金币或者现金方式购买
     */
    public int discountSaleSetting = 2;

    /**
     * 图书是否可以使用优惠券进行抵扣
     * 1 可以使用
     * 2 不能使用
     */
    public int useCoupon = 1;

    public long goodsId;
    public long bookId;
    public int resType;
    public int mediumType;
    public long mediumId;

    public String price;
    public String originalPrice;
    public String discountPrice;

    public String deadlineTime;
    public String priceRMB;
    public String balance;
    public boolean isEnough;
    public String reduceMoney;

    public long timeRemaining;

    /**
     * Picks discountPrice only when isDiscountBook is 1, else originalPrice, then appends the coin
     * unit; for example, a discount book with discountPrice "8" shows "8书币".
     */
    public void showOriginalOrDiscountPrice(TextView textView) {
        //原价或折扣价
        String originalOrDiscountPrice = (isDiscountBook() ? discountPrice : originalPrice) + "书币";
        textView.setText(originalOrDiscountPrice);
    }

    /**
     * The view is visible only for a discount book with a non-empty deadline, but the text is
     * written whenever the deadline is non-empty, even while the view is gone.
     */
    public void showValidTime(TextView textView) {
        //有效时间
        textView.setVisibility(isDiscountBook() && !TextUtils.isEmpty(deadlineTime) ?
                View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(deadlineTime)) {
            textView.setText("有效期至：" + deadlineTime);
        }
    }

    public boolean isDiscountBook() {
        return isDiscountBook == 1;
    }

    public boolean payOnlyByCoin() {
        return discountSaleSetting == 1;
    }

    public boolean canUseCoupon() {
        return useCoupon == 1;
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
