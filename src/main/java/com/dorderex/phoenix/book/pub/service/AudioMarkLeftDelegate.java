/*
 * Attaches a status listener and a source interceptor to the audio delegate so playback side
 * effects are reported. The listener sends a statistics event for play, pause, complete, stop and
 * exit. The interceptor never blocks a selection. When a selection auto-starts, it reports usage
 * by chapter type: history and heat for headline audio, play counts for suggested, agent, book,
 * course and kid audio. It then tries to save a play record. All network calls ignore their
 * results, and release detaches both hooks.
 */
package com.dorderex.phoenix.book.pub.service;

import com.dorderex.phoenix.book.pub.api.MarkLeftApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioSourceInterceptor;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;

import java.util.List;

/**
 * 音频播放标记阅读控制器
 */
public class AudioMarkLeftDelegate {

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onPlay() {
            super.onPlay();
            // Expects getCurrentMp3 to return a chapter here; only onExit guards against null.
            BookChapter currentChapter =  mAudioDelegate.getCurrentMp3();
            StatisticsSetPresenter.audio_player.setPlayClickEvent(currentChapter.bookId,currentChapter.mediumId,StatisticsSetPresenter.PLAY_STATE_START);
        }

        @Override
        public void onPause() {
            super.onPause();
            BookChapter currentChapter =  mAudioDelegate.getCurrentMp3();
            StatisticsSetPresenter.audio_player.setPlayClickEvent(currentChapter.bookId,currentChapter.mediumId,StatisticsSetPresenter.PLAY_STATE_PAUSE);
        }

        @Override
        public void onComplete(int chapterCurrentIndex) {
            super.onComplete(chapterCurrentIndex);
            // Looks the chapter up by the index handed to onComplete rather than through
            // getCurrentMp3, so that index must be within getMp3List.
            BookChapter currentChapter = mAudioDelegate.getMp3List().get(chapterCurrentIndex);
            StatisticsSetPresenter.audio_player.setPlayClickEvent(currentChapter.bookId,currentChapter.mediumId,StatisticsSetPresenter.PLAY_STATE_COMPLETE);
        }

        @Override
        public void onStop() {
            super.onStop();
            BookChapter currentChapter =  mAudioDelegate.getCurrentMp3();
            // Stop is reported with the pause state, the same as onPause.
            StatisticsSetPresenter.audio_player.setPlayClickEvent(currentChapter.bookId,currentChapter.mediumId,StatisticsSetPresenter.PLAY_STATE_PAUSE);
        }

        @Override
        public void onExit(boolean userExit) {
            super.onExit(userExit);
            BookChapter currentChapter =  mAudioDelegate.getCurrentMp3();
            // Exit can come with no current chapter; then no close event is sent.
            if (currentChapter == null) return;
            StatisticsSetPresenter.audio_player.setPlayClickEvent(currentChapter.bookId,currentChapter.mediumId,StatisticsSetPresenter.PLAY_STATE_CLOSE);
        }
    };

    private AudioSourceInterceptor mAudioSourceInterceptor = new AudioSourceInterceptor() {
        @Override
        public boolean interceptSelect(List<BookChapter> audioList, int index, boolean autoStart) {
            // A selection that does not auto-start reports nothing and is let through.
            if (false == autoStart) return false;

            //如果是每日头条
            BookChapter chapter = audioList.get(index);
            // The branches are exclusive and checked in order, so a headline chapter that also
            // matches a later check is counted only as a headline.
            if (chapter.isHeadlineAudio()) {
                // 每日头条需要规划至阅读历史
                addCatalogUsageHistory(chapter.catalogId);
                addHeadlineHeat(chapter.catalogId);
            }
            else if(chapter.isAudioSuggest() || chapter.isAgent())
            {
                addRecAudioPlayCount(chapter.mediumId);
            }
            else if(chapter.isAudioBook() || chapter.isAudioCourse() || chapter.isKid())
            {
                addCatalogMediaPlayCount(chapter.catalogId);
            }

            // Runs for every auto-started chapter whatever branch was taken; the method filters by
            // type and login itself.
            saveAudioCatalogRecord(chapter);

            // Always false, so this interceptor never blocks the selection.
            return false;
        }
    };


    private BaseAudioDelegate mAudioDelegate;

    /**
     * Registers both hooks on the delegate; release must be called to remove them again.
     */
    public AudioMarkLeftDelegate(BaseAudioDelegate audioDelegate) {
        this.mAudioDelegate = audioDelegate;
        audioDelegate.addAudioStatusListener(mAudioStatusListener);
        this.mAudioDelegate.addAudioSourceInterceptor(mAudioSourceInterceptor);
    }

    public void release() {
        mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        mAudioDelegate.removeAudioSourceInterceptor(mAudioSourceInterceptor);
    }

    /**
     * 根据知识目录ID，增加历史浏览记录
     *
     * @param catalogId 知识目录ID
     */
    public static void addCatalogUsageHistory(long catalogId) {
        // Only logged-in users get a history entry; when logged out nothing is sent. Public and
        // static, so it can be called without an instance.
        if (User.isLogin())
            new MarkLeftApi().addCatalogUsageHistory(catalogId).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
                @Override
                public void onNext(BaseResponse baseResponse) {
                }
            });
    }

    /**
     * 增加热点热度
     */
    private void addHeadlineHeat(long catalogId){
        // Sent whether or not the user is logged in, unlike the history entry.
        new MarkLeftApi().addHeadlineHeat(catalogId).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {

            }
        });
    }

    /**
     * 推荐音频播放一次，播放次数加一
     * @param mediumId 媒介ID
     */
    private void addRecAudioPlayCount(long mediumId){
        new MarkLeftApi().addRecAudioPlayCount(mediumId).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {

            }
        });
    }

    /**
     * 增加播放次数
     */
    private void addCatalogMediaPlayCount(long catalogId){
        new MarkLeftApi().addCatalogMediaPlayCount(catalogId).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {

            }
        });
    }

    /**
     * 保存播放记录
     */
    private void saveAudioCatalogRecord(BookChapter chapter){
        //如果不是有声课程或有声章节和有声故事时，则不保存播放记录
        boolean isAudioBookCatalog =
                chapter.isAudioBook()
                        || chapter.isAudioCourse();

        // Kid story audio counts only when it is not single audio, while kid courses, headlines
        // and kid songs always count.
        boolean isKidCatalog =
                (chapter.isKidAudioStory() && !chapter.isSingleAudio())
                        || chapter.isKidAudioCourse()
                        || chapter.isHeadline()
                        || chapter.isKidSong();

        // 显示免费标签的章节不上报
        boolean shouldSave = !chapter.isShowFreeTag();

        // A record needs a login, one of the catalog types above, and no free tag. For example, a
        // logged-in user's audio book chapter that shows the free tag is not saved.
        if (User.isLogin() && (isAudioBookCatalog || isKidCatalog) && shouldSave)
        {
            new MarkLeftApi().saveAudioCatalogRecord(chapter.mediumId, chapter.catalogId).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {

                }
            });
        }

        // 哄睡音频单独上报播放记录
        boolean isKidToSleep = chapter.isKidToSleep;
        // Independent of the check above, so a to-sleep chapter that also qualifies there gets
        // both records.
        if(User.isLogin() && isKidToSleep) {
            new MarkLeftApi().saveToSleepAudioCatalogRecord(chapter.mediumId, chapter.catalogId).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {

                }
            });
        }
    }


}
