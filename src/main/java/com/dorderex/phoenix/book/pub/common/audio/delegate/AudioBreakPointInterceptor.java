package com.dorderex.phoenix.book.pub.common.audio.delegate;

import io.reactivex.Observable;

/**
 * 音频断点读写拦截器
 */
public interface AudioBreakPointInterceptor {

    /**
     * @return 上次的播放位置（毫秒），0 或 1 表示从头播放
     */
    Observable<Integer> readBreakPoint(long mediumId, long catalogId);

    /**
     * @param immediately true 表示暂停/切换时的写入，必须写
     */
    void writeBreakPoint(long mediumId, long catalogId, int currentPosition, boolean immediately);
}
