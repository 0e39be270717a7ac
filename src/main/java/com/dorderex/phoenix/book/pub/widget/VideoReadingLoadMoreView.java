package com.dorderex.phoenix.book.pub.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.szcb.gpsy.R;

/**
 * 视频读书列表底部的加载更多行：加载中、加载失败、没有更多三种状态。
 */
public class VideoReadingLoadMoreView extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        return R.layout.view_video_reading_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.layout_video_reading_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_video_reading_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_video_reading_load_more_end;
    }
}
