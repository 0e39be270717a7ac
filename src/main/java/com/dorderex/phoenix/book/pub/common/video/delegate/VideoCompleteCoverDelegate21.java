package com.dorderex.phoenix.book.pub.common.video.delegate;

/**
 * 播放完成浮层。VideoPlayerActivity 只声明了它的字段而从未创建：播完后由 Activity 直接续播下一集或关闭，
 * 所以这里没有成员。
 */
public class VideoCompleteCoverDelegate21 {
}
