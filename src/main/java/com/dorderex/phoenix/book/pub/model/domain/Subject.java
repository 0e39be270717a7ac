/*
 * Models a subject that lists its books, with pricing, sale and VIP settings, and fills text views
 * with its book count and popularity. Both values are preformatted strings, and
 * hasBookCountAndHeatCount tells callers whether both are available. isKid and isAllEBook test for
 * platformType 2 and contentType 1.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

public class Subject {

    /**
     * 专刊ID
     */
    public long specialId;

    /**
     * 专刊名称
     */
    public String specialName = "";

    /**
     * 专刊封面
     */
    public String specialPicture = "";

    /**
     * 专刊简介
     */
    public String specialDetail = "";

    /**
     * 专刊详细信息
     */
    public String specialDetailMore = "";

    /**
     * 专刊对应书籍列表
     */
    public List<Book> bookVos;

    /**
     * 专刊是否已收藏
     */
    public boolean isFavorites;

    /**
     * 专刊是否已购买
     */
    public boolean isPurchased;

    /**
     * 销售设置
     * 1 免费
     * 2 不支持钱购买
     */
    public int specialSaleSetting = 1;

    /**
     * VIP销售设置
     * 1 免费
     * 2 vip付费
     * 3 vip免费
     */
    public int specialVipSaleSetting = 1;

    /**
     * All: 保存该专刊对应的电子书
     * Leaf: 保存该专刊对应的课本和电子书
     */
    public int contentType;

    /**
     * 2 少儿
     */
    public int platformType;

    /**
     * 专刊原价
     */
    public String originalPrice = "";

    /**
     * 专刊价格
     */
    public String specialPrice = "";

    /**
     * '专刊会员折扣价'
     */
    public String specialVipPrice = "";

    /**
     * 专刊节省金额
     */
    public String saveMoney = "";

    /**
     * '会员价/天'
     */
    public String vipPricePerDayInfo = "";

    /**
     * 书籍数量
     */
    public String bookCount = "";

    /**
     * '热度值'
     * 格式化
     */
    public String heatCount = "";

    /**
     * 1 是
     * 2 否
     */
    public int onSaleState = 2;

    /**
     * True only when neither string is null or empty; both default to empty, so a fresh object
     * gives false.
     */
    public boolean hasBookCountAndHeatCount() {
        return !TextUtils.isEmpty(bookCount) && !TextUtils.isEmpty(heatCount);
    }

    /**
     * Appends the book-count suffix; for example, bookCount "12" shows "12本书籍".
     */
    public void showBookCount(TextView tvBookCount) {

        tvBookCount.setText(bookCount + "本书籍");
    }

    public void showHeatCount(TextView tvHeatCount) {

        tvHeatCount.setText("人气值：" + heatCount);
    }

    /**
     * Only platformType 2 counts as kid, matching the field note.
     */
    public boolean isKid() {
        return platformType == 2;
    }

    public boolean isAllEBook() {
        return contentType == 1;
    }
}
