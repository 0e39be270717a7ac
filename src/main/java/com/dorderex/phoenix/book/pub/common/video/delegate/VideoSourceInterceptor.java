/*
 * Hooks for playing, selecting or playing from a progress position; each returns false here, so
 * nothing is intercepted unless a subclass overrides it.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import com.dorderex.phoenix.book.pub.common.video.model.MP4;

import java.util.List;

public class VideoSourceInterceptor {

    // 拦截播放
    public boolean interceptPlay() {
        return false;
    }

    // 拦截选择
    public boolean interceptSelect(List<? extends MP4> mp4List, int position) {
        return false;
    }

    // 拦截按进度播放
    public boolean interceptPlayByProgress(MP4 nextMp4, int msec) {
        return false;
    }

}
