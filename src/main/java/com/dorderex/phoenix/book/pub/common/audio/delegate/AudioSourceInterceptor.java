/*
 * Default hooks that never intercept: each method returns false, so play, progress and selection
 * go ahead unless a subclass overrides one to return true.
 */
package com.dorderex.phoenix.book.pub.common.audio.delegate;

import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

public class AudioSourceInterceptor {

    /**
     * 开始播放时，拦截播放，视为准备播放
     * @return true 拦截播放
     */
    public boolean interceptPlay() {
        return false;
    }

    /**
     * 播放时，(拖动)进入时，拦截播放。视为准备播放
     * @return true 拦截播放
     */
    public boolean interceptPlayByProgress(BookChapter playingData, int position) {
        return false;
    }

    /**
     * 选择新资源时，能够拦截播放。视为准备播放。
     * @return true 拦截播放
     */
    public boolean interceptSelect(List<BookChapter> dataList, int newIndex, boolean isContinueAfterSelect) {
        return false;
    }

}
