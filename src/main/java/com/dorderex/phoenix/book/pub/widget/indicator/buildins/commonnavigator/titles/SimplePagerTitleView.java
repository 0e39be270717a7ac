/*
 * Single-line, centred text title with 10 dp side padding, cut with an ellipsis at the end,
 * coloured by selection. Enter and leave do nothing here; subclasses override them for gradual
 * transitions.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.titles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.widget.indicator.buildins.UIUtil;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 文字标题: 选中时用选中色, 否则用普通色
 */
@SuppressLint("AppCompatCustomView")
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Both colours start at 0, which as an ARGB colour is fully transparent, until they are set.
     */
    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // Applies the colour at once unless the view's selected flag is set; setSelectedColor
        // applies nothing until the next onSelected.
        if (!isSelected()) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }
}
