/*
 * Guards both the selection and the playback progress of audio chapters. On select, it blocks a
 * paid chapter with a go-to-pay notice. For a chapter with no playable address it also blocks,
 * fetches the real URL, and selects the chapter again once the URL is set. While that fetch runs,
 * a busy flag blocks every further selection. During playback it stops a trial chapter at its
 * trial limit by seeking just before the limit and raising the pay notice.
 */
package com.dorderex.phoenix.book.pub.service;

import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioSourceInterceptor;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceResponse;

import java.util.List;

/**
 * 音频资源拦截器
 */
public class AudioSourceInterceptDelegate {

    /**
     * The two flag values are passed with notifyIntercepted to tell apart the reasons a chapter
     * was blocked.
     */
    public static final int FLAG_GET_URI_BY_ID = 4951;

    public static final int FLAG_GO_TO_PAY = 9320;

    private AudioSourceInterceptor mAudioSourceInterceptor = new AudioSourceInterceptor() {

        @Override
        public boolean interceptSelect(List<BookChapter> audioList, int index, boolean autoStart) {

            // A URL fetch is still running, so every selection, even of another chapter, is
            // refused until it ends.
            if (mIsBusying) {
                return true;
            }

            boolean intercept;

            //书籍免费或章节免费时优先放行
            boolean isFree = audioList.get(index).isBookFree()
                    || audioList.get(index).isFree();

            // The pay check comes first, so a paid chapter that also lacks a URL is sent to pay
            // and not fetched. A chapter free at book or chapter level plays even when needPay is
            // true.
            boolean needPay = audioList.get(index).needPay();

            //付费、且已经点击了音频
            if (!isFree && needPay) {

                mAudioDelegate.notifyIntercepted(index, FLAG_GO_TO_PAY);
                intercept = true;
            }

            //如果是没有播放地址的，需要获取实时地址
            else if (!audioList.get(index).couldPlay()) {

                // Busy and autoStart must be set before the request, because the callback reads
                // mAutoStart when it selects again.
                mIsBusying = true;
                mAutoStart = autoStart;
                getResourceUrl(audioList, index);
                // The notice goes out at once, while the URL request runs in the background.
                mAudioDelegate.notifyIntercepted(index, FLAG_GET_URI_BY_ID);
                intercept = true;
            } else {
                intercept = false;
            }

            return intercept;
        }


        @Override
        public boolean interceptPlayByProgress(BookChapter chapter, int progress) {

            //当前是VIP试听，且时间大于设定的试听时间
            return shouldInterceptWhenTrial(chapter, progress);
        }
    };


    private boolean mIsBusying;
    private boolean mAutoStart;

    private BaseAudioDelegate mAudioDelegate;


    public AudioSourceInterceptDelegate(BaseAudioDelegate audioDelegate) {
        this.mAudioDelegate = audioDelegate;
        audioDelegate.addAudioSourceInterceptor(mAudioSourceInterceptor);
    }

    public void release() {
        mAudioDelegate.removeAudioSourceInterceptor(mAudioSourceInterceptor);
    }

    /**
     * 获取音频真实地址
     */
    private void getResourceUrl(final List<BookChapter> audioList, final int index) {

        BookChapter chapter = audioList.get(index);

        new MediaResourceApi().getAudioResource(chapter.getResourceId()).subscribe(new BaseApi.PubServiceObserver<GetMediaResourceResponse>() {
            @Override
            public void onSuccess(GetMediaResourceResponse response) {
                mIsBusying = false;
                // A failed state only clears the busy flag, so the chapter is not selected again
                // and playback does not start.
                if (response.state) {
                    audioList.get(index).setResourceUrl(response.getPlayUrl());
                    // The URL is stored on the same list element before selectAudio runs again, so
                    // the repeat selection reaches the playable branch if couldPlay now holds.
                    mAudioDelegate.selectAudio(index, mAutoStart);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error only clears the busy flag, so a later selection can retry the fetch.
                mIsBusying = false;
            }
        });
    }

    /**
     * VIP试听时拦截播放
     *
     * @return true表示被拦截了，false为没有被拦截
     */
    private boolean shouldInterceptWhenTrial(BookChapter chapter, int progress) {
        //当前是VIP试听，且时间大于设定的试听时间
        boolean isTrialTime = chapter.isTrialMode()
                && progress >= chapter.getTrialPositionMillions()
                && !chapter.isBookFree();  //本书免费，也不拦截

        // The limit check uses the chapter passed in, but the seek target is read from the
        // delegate's current chapter. Example: limit 30000 and progress 30200 seeks to 29000; a
        // limit of 1000 gives 0, which is raised to 100.
        if (isTrialTime) {

            //试听结束时间，如果直接设为结束，会导致onComplete不被回调
            int endPosition = mAudioDelegate.getCurrentMp3().getTrialPositionMillions() - 1000;
            //如果位置小于等于100毫秒，则从100毫秒开始播放
            if (endPosition <= 100) endPosition = 100;
            mAudioDelegate.seekToPosition(endPosition);

            // This call has only the chapter, so the index is taken from the delegate's current
            // position.
            mAudioDelegate.notifyIntercepted(mAudioDelegate.getCurrentMp3Index(), FLAG_GO_TO_PAY);
            return true;
        }
        return false;
    }
}
