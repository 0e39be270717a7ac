/*
 * Plugs a break-point interceptor into the audio delegate, so playback positions are read from and
 * saved to storage through AudioBreakPointApi. Reads return an Observable of the stored position.
 * Writes either go through at once or are throttled to the first half of each two-second window.
 * The constructor installs the interceptor and release clears it again.
 */
package com.dorderex.phoenix.book.pub.service;

import com.dorderex.phoenix.book.pub.api.AudioBreakPointApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioBreakPointInterceptor;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;

import io.reactivex.Observable;

/**
 * 音频断点记录拦截器
 */
public class AudioBreakPointInterceptDelegate {

    private static final int AUTO_WRITE_CUT_POINT_PERIOD = 2000;

    private AudioBreakPointInterceptor mAudioBreakPointInterceptor = new AudioBreakPointInterceptor() {
        @Override
        public Observable<Integer> readBreakPoint(long mediumId, long catalogId) {
            return readBreakPointFromDb(mediumId, catalogId);
        }

        @Override
        public void writeBreakPoint(long mediumId, long catalogId, int currentPosition, boolean immediately) {
            // A forced write always goes through. Periodic writes pass only in the first half of
            // each 2000 ms window.
            if (immediately || isEnableInPeriod(currentPosition)) {
                writeBreakPointToDb(mediumId, catalogId, currentPosition);
            }
        }
    };

    private BaseAudioDelegate mAudioDelegate;

    public AudioBreakPointInterceptDelegate(BaseAudioDelegate audioDelegate) {
        this.mAudioDelegate = audioDelegate;
        audioDelegate.setAudioBreakPointInterceptor(mAudioBreakPointInterceptor);
    }

    /**
     * 从DB读取断点
     *
     * @param mediumId  媒介ID
     * @param catalogId 目录ID
     */
    private Observable<Integer> readBreakPointFromDb(long mediumId, long catalogId) {
        return AudioBreakPointApi.getAudioBreakPoint(mediumId, catalogId);
    }

    /**
     * 在2秒的周期中，1秒到2秒以内不让记录
     */
    private boolean isEnableInPeriod(int currentPosition) {
        // Example: position 3500 gives 3500 % 2000 = 1500, which is not below 1000, so it is
        // skipped; position 4200 gives 200, so it is written.
        return currentPosition % AUTO_WRITE_CUT_POINT_PERIOD < 1000;
    }

    /**
     * 将断点写入DB
     *
     * @param mediumId  媒介ID
     * @param catalogId 目录ID
     * @param breakPointSeconds 播放位置
     */
    private void writeBreakPointToDb(long mediumId, long catalogId, int breakPointSeconds) {
        // The Boolean result of the insert is ignored, so nothing waits on or reacts to a finished
        // write.
        AudioBreakPointApi.insertAudioBreakPoint(mediumId, catalogId, breakPointSeconds)
                .subscribe(new BaseApi.ObserverAdapter<Boolean>() {

                    @Override
                    public void onNext(Boolean b) {

                    }
                });
    }

    public void release() {
        // Clearing the interceptor stops the delegate from calling back into this object once the
        // service is torn down.
        mAudioDelegate.setAudioBreakPointInterceptor(null);
    }
}
