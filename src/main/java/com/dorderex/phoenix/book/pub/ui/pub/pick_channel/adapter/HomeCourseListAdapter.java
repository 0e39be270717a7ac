/*
 * Binds a list of Book objects to course cards sized for two columns across the screen. getView
 * inflates a new card, sizes the card and its cover from the screen width, and fills the text
 * fields from the Book. convertForPriceOrDiscountPrice then switches between the plain price and
 * the limited-time discount views using the Book's discount flags.
 */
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
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 点播列表适配器
 */
public class HomeCourseListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by the constructor's list reference; a null list gives zero rows.
     */
    private List<Book> mList = new ArrayList<>();

    public HomeCourseListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the Book at that position, so callers get an
        // Integer equal to i.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new card is inflated on every call and convertView is not reused, so each card starts
        // from layout defaults. Passing parent with attachToRoot false gives the view layout
        // params, which getLayoutParams below relies on.
        convertView = mLayoutInflater.inflate(R.layout.item_home_course_list, parent, false);

        View layout_course = convertView.findViewById(R.id.layout_course);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_copy_right = (TextView) convertView.findViewById(R.id.tv_copy_right);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_catalog_count = (TextView) convertView.findViewById(R.id.tv_catalog_count);
        TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        TextView tv_medium_type = (TextView) convertView.findViewById(R.id.tv_medium_type);

        // Two cards share the screen width minus five page paddings. For example, a 1080 screen
        // width with padding 30 gives (1080 - 150) / 2.0 = 465.0, and the +0.5 before the int cast
        // rounds it to the nearest whole value.
        double itemWidth = (FidelityApp.getInstance().getScreenWidth() - (Render.getInstance().getPagePadding() * 5)) / 2.0;
        ViewGroup.LayoutParams itemParams = convertView.getLayoutParams();
        int width = (int) (itemWidth + 0.5);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemParams.width = width;
        itemParams.height = height;
        convertView.setLayoutParams(itemParams);

        ViewGroup.LayoutParams params = layout_course.getLayoutParams();
        int courseWith = (int) (itemWidth + 0.5);
        // The cover height is a fixed fraction of the card width, so every screen gets the same
        // aspect ratio. With itemWidth 465.0 it is (int) (262.15 + 0.5) = 262.
        int courseHeight = (int) (0.5637583892617449 * itemWidth + 0.5);
        params.width = courseWith;
        params.height = courseHeight;
        layout_course.setLayoutParams(params);
        ViewGroup.LayoutParams ivParams = iv.getLayoutParams();
        ivParams.width = courseWith;
        ivParams.height = courseHeight;
        iv.setLayoutParams(ivParams);

        Book entity = mList.get(i);
        ImageLoader.loadCourseBg(iv.getContext(), iv, entity.detailsCoverUrl);
        //如果是音视频课程,判断标签
        if (entity.isAudioCourse() || entity.isVideoCourse()) {
            Render.getInstance().setCourseName(tv_name, entity.name, entity.haveUpdate);
        } else {
            tv_name.setText(entity.name);
        }
        tv_copy_right.setText(entity.getCopyRightForAudioPlayer());
        tv_title.setText(entity.recommendation);
        tv_info.setText(entity.getStudyNumInfo());
        // The episode count is the number followed by a fixed suffix, so catalogNum 12 shows as
        // 12集.
        tv_catalog_count.setText(entity.catalogNum + "集");
        convertForPriceOrDiscountPrice(convertView, entity);
        //判断是否显示有声/视频的图标
        entity.showMediumType(tv_medium_type);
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

        // A non-discount book shows only tv_price. A discount book hides tv_price and shows the
        // tag and the old price. The discount price shows only when isDiscountAndNotFreeInTime is
        // true.
        tv_price.setVisibility(entity.isDiscountBook() ? View.GONE : View.VISIBLE);
        tv_discount_price_logo.setVisibility(entity.isDiscountBook() ? View.VISIBLE : View.GONE);
        tv_discount_price.setVisibility(entity.isDiscountAndNotFreeInTime() ? View.VISIBLE : View.GONE);
        tv_discount_old_price.setVisibility(entity.isDiscountBook() ? View.VISIBLE : View.GONE);

        entity.showBookPrice(tv_price);//原价
        tv_discount_price_logo.setText(entity.isFreeInTime() ? "限时免费" : "限时");//活动折扣标签
        tv_discount_price.setText(entity.isDiscountAndNotFreeInTime() ? entity.discountPrice + "书币" : "");//活动折扣价格
        tv_discount_old_price.setText(entity.isDiscountBook() ? entity.price + "书币" : "");//活动折扣原来的价格
        // setFlags replaces the whole paint flag set, so anti-aliasing has to be listed again next
        // to the strike-through.
        tv_discount_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线，并且为抗锯齿

        //音视频课程：折扣时隐藏目录数量，并且不显示活动折扣原来的价格
        if (entity.isAudioCourse() || entity.isVideoCourse()) {
            // Only audio and video courses touch layout_catalog_count; other types keep the layout
            // default of the freshly inflated card. Hiding the old price here overrides the
            // visibility set above.
            convertView.findViewById(R.id.layout_catalog_count).setVisibility(entity.isDiscountBook() ? View.GONE : View.VISIBLE);//目录数量显示标签
            tv_discount_old_price.setVisibility(View.GONE);//活动折扣原来的价格
        }
    }

}
