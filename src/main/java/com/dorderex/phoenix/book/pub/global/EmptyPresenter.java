/*
 * Builds one reusable empty-or-error placeholder and shows it either inside a ViewGroup or as the
 * empty view of a RecyclerView. Callers set text, logo and gravity through the chained setters,
 * then call onFindViews, which inflates the layout and applies the gravity once. Every show and
 * hide method works on that inflated view, so they all need onFindViews to have run first. Empty
 * mode and error mode take turns overwriting the same text, icon and click listener.
 */
package com.dorderex.phoenix.book.pub.global;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 空布局展示
 */
public class EmptyPresenter {

    /**
     * Used by both showErrorView paths; error mode ignores the configured empty text and logo.
     */
    private static final int ERROR_IMAGE = R.drawable.empty_logo_error;
    private static final String ERROR_CONTENT = "很抱歉，当前网络异常，请稍后再试";

    /**
     * Indexed by Empty.ordinal() in setEmpty(Empty), so these nine entries must keep the order of
     * the Empty constants and of EMPTY_CONTENT; e.g. FAVORITE has ordinal 2 and takes the third
     * drawable.
     */
    private static final int[] EMPTY_IMAGE = new int[] {
            R.drawable.empty_logo_search,
            R.drawable.empty_logo_usage_history,
            R.drawable.empty_logo_favorite,
            R.drawable.empty_logo_download,
            R.drawable.empty_logo_msg,
            R.drawable.empty_logo_order,
            R.drawable.empty_logo_buy,
            R.drawable.empty_logo_coupons,
            R.drawable.empty_logo_comment
    };
    /**
     * Parallel to EMPTY_IMAGE: entry i is the text for the Empty constant with ordinal i, so a new
     * constant needs an entry in both arrays or setEmpty(Empty) throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] EMPTY_CONTENT = new String[] {
            "抱歉，没有找到相关内容",
            "暂无使用历史",
            "暂无收藏",
            "暂无下载记录",
            "暂无消息",
            "暂无订单",
            "暂无购买记录",
            "暂无优惠券",
            "暂无评论"
    };
    private Context mContext;

    /**
     * Read only by the private setGravity(), which onFindViews calls once, so a gravity chosen
     * after onFindViews has no effect on the inflated view.
     */
    public enum Gravity {
        TOP,
        CENTER,
        BOTTOM,

        TOP_SEARCH,
    }

    public enum Empty {
        SEARCH,//搜索
        USAGE_HISTORY,//使用历史
        FAVORITE,//收藏
        DOWNLOAD,//下载
        MESSAGE,//消息
        ORDER,//订单
        BUY,//购买
        COUPONS,//优惠券
        COMMENT//评论
    }

    /**
     * Null until onFindViews inflates it; one instance is reused for every show and hide.
     */
    private View mLayoutEmptyView;
    private TextView mTvContent;

    private Gravity mGravity = Gravity.TOP;
    /**
     * Zero, the int default, means no logo was set, and setEmpty then keeps whatever icon the view
     * already has.
     */
    private int mEmptyResId;
    private String mEmptyContent;

    /**
     * Created on first RecyclerView use with null data, so it has no rows and only its empty view
     * is displayed; later calls reuse it.
     */
    private EmptyAdapter mEmptyAdapter;

    public EmptyPresenter(Context context) {
        mContext = context;
    }

    /**
     * Takes both text and logo from the two arrays at the constant's ordinal, overwriting earlier
     * setEmptyContent or setEmptyLogo calls; call those setters afterwards to override one of
     * them.
     */
    public EmptyPresenter setEmpty(Empty empty) {
        setEmptyContent(EMPTY_CONTENT[empty.ordinal()]);
        setEmptyLogo(EMPTY_IMAGE[empty.ordinal()]);
        return this;
    }

    public EmptyPresenter setEmptyContent(String emptyContent) {
        mEmptyContent = emptyContent;
        return this;
    }

    public EmptyPresenter setEmptyLogo(int emptyLogoResId) {
        mEmptyResId = emptyLogoResId;
        return this;
    }

    public EmptyPresenter setGravity(Gravity gravity) {
        this.mGravity = gravity;
        return this;
    }

    /**
     * Calling this again inflates a fresh view and drops the reference to the old one, which stays
     * in whatever container already holds it.
     */
    public EmptyPresenter onFindViews() {
        findViews();
        setGravity();
        return this;
    }

    private void findViews() {
        // Inflated with a null root, so the layout root's own params are not applied; the
        // ViewGroup paths set MATCH_PARENT params themselves.
        mLayoutEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
        mTvContent = mLayoutEmptyView.findViewById(R.id.tv_content);
    }

    /**
     * Positions the content by changing the LinearLayout weight of the spacer views above and
     * below it; the casts require those spacers to sit in a LinearLayout.
     */
    private void setGravity() {
        View viewMarginTop = mLayoutEmptyView.findViewById(R.id.v_margin_top);
        View viewMarginBottom = mLayoutEmptyView.findViewById(R.id.v_margin_bottom);

        switch (mGravity) {
            // Leaves both spacer weights as the layout defines them.
            case CENTER:
                break;
            // Only the bottom spacer changes, to weight 1.5; spare height is split by the ratio
            // between it and the top spacer's layout weight.
            case TOP:
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewMarginBottom.getLayoutParams();
                layoutParams1.weight = 1.5f;
                viewMarginBottom.setLayoutParams(layoutParams1);
                break;
            // The top spacer's share of spare height becomes 0.05 divided by the sum of 0.05 and
            // the bottom spacer's layout weight.
            case TOP_SEARCH:
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) viewMarginTop.getLayoutParams();
                layoutParams3.weight = 0.05f;
                viewMarginTop.setLayoutParams(layoutParams3);
                break;
            // Mirror of TOP: the top spacer gets weight 1.5 and the bottom one keeps its layout
            // weight.
            case BOTTOM:
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewMarginTop.getLayoutParams();
                layoutParams2.weight = 1.5f;
                viewMarginTop.setLayoutParams(layoutParams2);
                break;
        }
    }

    public void showEmptyView(ViewGroup contentView, NestedScrollView nestedScrollView) {
        // Fill viewport stretches the scroll view's child to the viewport height, so the
        // MATCH_PARENT placeholder can fill the screen; the hide variant turns it back off.
        nestedScrollView.setFillViewport(true);
        showEmptyView(contentView);
    }

    public void showEmptyView(ViewGroup contentView) {
        setEmptyView(contentView, false);
    }

    public void hideEmptyView(ViewGroup contentView, NestedScrollView nestedScrollView) {
        nestedScrollView.setFillViewport(false);
        hideEmptyView(contentView);
    }

    public void hideEmptyView(ViewGroup contentView) {
        setEmptyView(contentView, true);
    }

    /**
     * Replaces the RecyclerView's current adapter, so the caller must set its own adapter again to
     * show data.
     */
    public void showEmptyView(RecyclerView recyclerView) {
        setEmpty();
        if (mEmptyAdapter == null) {
            mEmptyAdapter = new EmptyAdapter(null);
        }
        recyclerView.setAdapter(mEmptyAdapter);
        mEmptyAdapter.setEmptyView(mLayoutEmptyView);
    }

    public void showErrorView(ViewGroup contentView, NestedScrollView nestedScrollView, View.OnClickListener onReloadClickListener) {
        nestedScrollView.setFillViewport(true);
        showErrorView(contentView, onReloadClickListener);
    }

    public void showErrorView(ViewGroup contentView, View.OnClickListener onReloadClickListener) {
        // addView throws if the view already has a parent, so it is attached only the first time
        // and just made visible after that.
        if (mLayoutEmptyView.getParent() == null){
            mLayoutEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.addView(mLayoutEmptyView);
        }
        setError();
        mLayoutEmptyView.setVisibility(View.VISIBLE);
        // Makes the whole placeholder a reload button; the next setEmpty call clears this
        // listener.
        mLayoutEmptyView.setOnClickListener(onReloadClickListener);
    }

    public void showErrorView(RecyclerView recyclerView, View.OnClickListener onReloadClickListener) {
        setError();
        if (mEmptyAdapter == null) {
            mEmptyAdapter = new EmptyAdapter(null);
        }
        recyclerView.setAdapter(mEmptyAdapter);
        mEmptyAdapter.setEmptyView(mLayoutEmptyView);
        mLayoutEmptyView.setOnClickListener(onReloadClickListener);
    }

    /**
     * Even the hide path attaches the view if it has no parent and refreshes its content before
     * setting GONE.
     */
    private void setEmptyView(ViewGroup contentView, boolean hide) {
        if (mLayoutEmptyView.getParent() == null){
            mLayoutEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.addView(mLayoutEmptyView);
        }
        setEmpty();
        mLayoutEmptyView.setVisibility(hide?View.GONE:View.VISIBLE);
    }

    private void setEmpty() {
        // Clears any reload listener left by showErrorView, so the empty placeholder is not
        // clickable.
        mLayoutEmptyView.setOnClickListener(null);
        if (!TextUtils.isEmpty(mEmptyContent) && mTvContent != null) {
            mTvContent.setText(mEmptyContent);
        }
        if (mEmptyResId > 0 && mTvContent != null) {
            // The icon goes into the top compound-drawable slot, above the text; a null drawable
            // leaves the old icon in place.
            Drawable drawable = Render.getInstance().getDrawable(mEmptyResId);
            if (drawable != null) {
                mTvContent.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }
    }

    /**
     * Unlike setEmpty, this always writes the fixed error text and icon, whatever was configured.
     */
    private void setError() {
        if (mTvContent != null) {
            mTvContent.setText(ERROR_CONTENT);
            Drawable drawable = Render.getInstance().getDrawable(ERROR_IMAGE);
            if (drawable != null) {
                mTvContent.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }
    }

    private class EmptyAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

        public EmptyAdapter(List<String> data) {
            super(data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

        }
    }
}
