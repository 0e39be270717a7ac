package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 解读列表适配器
 */
public class HomeExplainListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by the constructor's list reference; a null list makes getCount return zero.
     */
    private List<Book> mList = new ArrayList<>();

    public HomeExplainListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // The position is returned instead of the Book, so getItem never reads mList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Every call inflates a new row instead of reusing convertView, so visibility changes made
        // for an earlier Book cannot carry into this one.
        convertView = mLayoutInflater.inflate(R.layout.item_home_explain_list, parent, false);

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        TextView tv_medium_type = (TextView) convertView.findViewById(R.id.tv_medium_type);
        ImageView mIvIsGoodOrBestSelling = (ImageView) convertView.findViewById(R.id.iv_is_good_or_best_selling);

        Book entity = mList.get(i);
        tv_name.setText(entity.name);
        tv_title.setText(entity.title);
        tv_info.setText(entity.getCopyRightForExplain());
        //价格
        convertForPriceOrDiscountPrice(convertView, entity);

        //显示图书封面
        ImageLoader.loadSmallImage(iv.getContext(), iv, entity.coverUrl);
        //判断是否显示有声图标
        entity.showMediumType(tv_medium_type);
        //判断是否显示好书推荐或者是畅销榜
        entity.showSmallGoodBookTag(mIvIsGoodOrBestSelling);

        return convertView;
    }

    /**
     * 处理原价或者活动价的显示逻辑
     *
     * @param convertView 当前Item的View视图对象
     * @param entity      数据对象
     */
    private void convertForPriceOrDiscountPrice(View convertView, Book entity) {
        TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        TextView tv_discount_price_logo = (TextView) convertView.findViewById(R.id.tv_discount_price_logo);
        TextView tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
        TextView tv_discount_old_price = (TextView) convertView.findViewById(R.id.tv_discount_old_price);

        // When isDiscountBook is false only tv_price shows. When it is true the tag and old price
        // show instead, and the discount price also shows only if isDiscountAndNotFreeInTime is
        // true.
        tv_price.setVisibility(entity.isDiscountBook() ? View.GONE : View.VISIBLE);
        tv_discount_price_logo.setVisibility(entity.isDiscountBook() ? View.VISIBLE : View.GONE);
        tv_discount_price.setVisibility(entity.isDiscountAndNotFreeInTime() ? View.VISIBLE : View.GONE);
        tv_discount_old_price.setVisibility(entity.isDiscountBook() ? View.VISIBLE : View.GONE);

        entity.showBookPrice(tv_price);//原价
        // The tag and both price texts are set whatever their visibility; the empty strings cover
        // the cases whose views were hidden above.
        tv_discount_price_logo.setText(entity.isFreeInTime() ? "限时免费" : "限时");//活动折扣标签
        tv_discount_price.setText(entity.isDiscountAndNotFreeInTime() ? entity.discountPrice + "书币" : "");//活动折扣价格
        tv_discount_old_price.setText(entity.isDiscountBook() ? entity.price + "书币" : "");//活动折扣原来的价格
        // setFlags replaces all paint flags, so anti-aliasing has to be given alongside the
        // strike-through.
        tv_discount_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线，并且为抗锯齿

        //音视频课程：折扣时隐藏目录数量，并且不显示活动折扣原来的价格
        if (entity.isAudioCourse() || entity.isVideoCourse()) {
            // Audio and video entries hide the catalog count only while discounted and never show
            // the old price, overriding the visibility chosen above.
            convertView.findViewById(R.id.layout_catalog_count).setVisibility(entity.isDiscountBook() ? View.GONE : View.VISIBLE);//目录数量显示标签
            tv_discount_old_price.setVisibility(View.GONE);//活动折扣原来的价格
        }
    }
}
