/*
 * Supplies the layout and the three view ids that the LoadMoreView base class switches between for
 * a list footer's loading, failed and no-more states.
 */
package com.dorderex.phoenix.book.pub.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.szcb.gpsy.R;

/**
 * 推荐等列表底部的加载更多行: 加载中 / 加载失败 / 没有更多
 */
public class RecLoadMoreView extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        return R.layout.view_rec_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.layout_rec_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_rec_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_rec_load_more_end;
    }
}
