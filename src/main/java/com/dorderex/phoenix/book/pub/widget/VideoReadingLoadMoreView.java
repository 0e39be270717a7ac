package com.dorderex.phoenix.book.pub.widget;

/**
 * 视频读书列表底部的加载更多行：加载中、加载失败、没有更多三种状态，与推荐列表的相同。
 */
public class VideoReadingLoadMoreView extends RecLoadMoreView {
}
