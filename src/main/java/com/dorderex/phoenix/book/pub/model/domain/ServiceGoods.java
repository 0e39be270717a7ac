/*
 * Represents a purchasable service item such as a VIP card, coin pack or rights package, and draws
 * it into list item views. vipCardType selects the month, season or year background (1, 2 or 4)
 * for the adult, kid and kid-discount card variants. The checked flag picks the checked or normal
 * drawable of that pair. Prices go through the shared Render instance, and some variants also
 * recolour text by checked state.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.global.Render;
import com.szcb.gpsy.R;

public class ServiceGoods {

    private static final int VIP_CARD_MONTH     = 1;
    private static final int VIP_CARD_SEASON    = 2;
    private static final int VIP_CARD_YEAR      = 4;
    public String goodsName;
    public String price;
    public String goodsAlias;
    public String priceOriginal;
    public long   id;
    //月卡1，季卡2，年卡4
    public int    vipCardType;

    private boolean isMonthCard() {
        return vipCardType == VIP_CARD_MONTH;
    }

    private boolean isSeasonCard() {
        return vipCardType == VIP_CARD_SEASON;
    }

    private boolean isYearCard() {
        return vipCardType == VIP_CARD_YEAR;
    }

    public void showVipGoodsName(TextView textView) {
        textView.setText(goodsName);
    }

    /**
     * For example, vipCardType 2 with checked true sets the season checked drawable.
     */
    public void showVipCardBg(View itemView, boolean checked) {

        if (isMonthCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.vip_card_month_checked : R.drawable.vip_card_month_normal);

        } else if (isSeasonCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.vip_card_season_checked : R.drawable.vip_card_season_normal);
        } else if (isYearCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.vip_card_year_checked : R.drawable.vip_card_year_normal);
        }
    }

    /**
     * Formats the price at middle size, then uses the VIP text colour when checked and the normal
     * price colour otherwise.
     */
    public void showVipGoodsPrice(TextView priceView, boolean checked) {
        Render.getInstance().setPriceMiddle(priceView, price);
        priceView.setTextColor(priceView.getContext()
                                     .getResources()
                                     .getColor(checked ? R.color.app_color_text_vip : R.color.app_color_text_price));
    }

    public void showKidVipCardBg(View itemView, boolean checked) {
        if (isMonthCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.kid_vip_card_month_checked : R.drawable.kid_vip_card_month_normal);
        } else if (isSeasonCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.kid_vip_card_season_checked : R.drawable.kid_vip_card_season_normal);
        } else if (isYearCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.kid_vip_card_year_checked : R.drawable.kid_vip_card_year_normal);
        }
    }

    /**
     * Formats the price only; the text colour is left as it was.
     */
    public void showKidVipGoodsPrice(TextView priceView, boolean checked) {
        Render.getInstance().setPriceMiddle(priceView, price);
    }

    public void showKidVipDiscountCardBg(View itemView, boolean checked) {
        if (isMonthCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.kid_vip_discount_card_month_checked : R.drawable
                    .kid_vip_discount_card_month_normal);
        } else if (isSeasonCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.kid_vip_discount_card_season_checked : R.drawable
                    .kid_vip_discount_card_season_normal);
        } else if (isYearCard()) {
            itemView.setBackgroundResource(checked ? R.drawable.kid_vip_discount_card_year_checked : R.drawable
                    .kid_vip_discount_card_year_normal);
        }
    }

    /**
     * Shows the formatted current price and the original price struck through; setFlags replaces
     * the paint's flags with hinting plus strike-through.
     */
    public void showVipDiscountGoodsPrice(TextView priceView, TextView originPriceView, boolean checked) {
        Render.getInstance().setPriceMiddle(priceView, price);
        originPriceView.setText(priceOriginal);
        originPriceView.getPaint().setFlags(Paint.HINTING_ON | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * Coin packs use one background pair whatever the vipCardType.
     */
    public void showCoinBg(View itemView, boolean checked) {
        itemView.setBackgroundResource(checked ? R.drawable.coin_checked : R.drawable.coin_normal);
    }

    /**
     * Checked coin items show the price in white; unchecked ones use the price colour, and the
     * name below switches between white and gray the same way.
     */
    public void showCoinGoodsPrice(TextView priceView, boolean checked) {
        Render.getInstance().setPriceMiddle(priceView, price);
        priceView.setTextColor(priceView.getContext()
                                       .getResources()
                                       .getColor(checked ? R.color.app_color_text_white : R.color.app_color_text_price));
    }

    public void showCoinGoodsName(TextView goodsNameView, boolean checked) {
        goodsNameView.setText(goodsName);
        goodsNameView.setTextColor(goodsNameView.getContext()
                                           .getResources()
                                           .getColor(checked ? R.color.app_color_text_white : R.color.app_color_text_gray));
    }

    public void showRightsGoodsName(TextView goodsNameView) {
        goodsNameView.setText(goodsName);
    }

    public void showRightsGoodsDesc(TextView goodsDescView) {
        goodsDescView.setText(goodsAlias);
    }

    /**
     * Rights packages show the name, the alias as a description, a fixed background pair and a
     * large-size price.
     */
    public void showRightsGoodsBg(View itemView, boolean checked) {
        itemView.setBackgroundResource(checked ? R.drawable.rights_checked : R.drawable.rights_normal);
    }

    public void showRightsGoodsPrice(TextView priceView) {
        Render.getInstance().setPriceBig(priceView, price);
    }
}
