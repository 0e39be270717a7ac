/*
 * Drives chapter audio playback on top of a BaseAudioPlayer picked by AudioPlayerFactory, keeping
 * the chapter list, the current index, the speed and the last known position. Selecting a chapter
 * releases the old player, lets interceptors veto, re-initialises the player with the chapter's
 * URI and optionally starts it. Once prepared, the player seeks back to a saved error position and
 * to the stored breakpoint. A main-looper handler then polls the position every second, reporting
 * progress, writing breakpoints and pausing when an interceptor blocks by progress. setPlayerType
 * must run first, because every other call goes through mPlayer.
 */
package com.dorderex.phoenix.book.pub.common.audio.delegate;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.audio.model.AudioPlaySpeed;
import com.dorderex.phoenix.book.pub.common.audio.player.AudioPlayerFactory;
import com.dorderex.phoenix.book.pub.common.audio.player.BaseAudioPlayer;
import com.dorderex.phoenix.book.pub.common.audio.player.OnPreparedListener;
import com.dorderex.phoenix.book.pub.common.audio.player.StatusBridge;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

public class AudioDelegate extends BaseAudioDelegate {
    private Context mContext;
    private BaseAudioPlayer mPlayer;

    private List<BookChapter> mAudioList;
    private int mCurrentMp3Index = 0;

    /**
     * Jump size for forward and rewind, in player position units: 15 * 1000 = 15000.
     */
    private static final int FORWARD_POSITION = 15 * 1000;

    /**
     * Last position seen by the polling handler, or the breakpoint just restored; rewind and
     * forward step from it, not from the live position.
     */
    private int mCurrentPosition = 1; // 记录当前进度
    /**
     * -1 means nothing is saved; only values above 0 trigger a seek in onPrepared.
     */
    private int mPositionOnError = -1; // 记录播放错误时的进度

    /**
     * True until a chapter starts, and true again after exit.
     */
    private boolean mIsClose = true;
    private int mCurrentMp3Duration = 0;

    /**
     * Kept so that recreate can reapply the speed to each new player instance.
     */
    private AudioPlaySpeed mPlaySpeed = AudioPlaySpeed.X_10;

    public AudioDelegate(Context context) {
        mContext = context;
    }

    /**
     * Creates the player and connects its prepare listener and status bridge, so the player can
     * read the current index, save the position before an error and move on to the next chapter.
     */
    @Override
    public void setPlayerType(AudioPlayerFactory.PlayerType type) {
        mPlayer = AudioPlayerFactory.get(type);
        mPlayer.setOnPreparedListener(mOnPreparedListener);
        mPlayer.setStatusBridge(new StatusBridge() {
            @Override
            public void playNextAudio() {
                release();
                nextAudio();
            }

            @Override
            public int getPlayIndex() {
                return mCurrentMp3Index;
            }

            @Override
            public void saveStatusWhenError() {
                // Saved so onPrepared can seek back once the player has been re-initialised.
                mPositionOnError = getCurrentPosition();
            }

        });
    }

    /**
     * Runs after each prepare: stores the duration, sends the select and prepare-end callbacks,
     * restores the error position and starts progress polling.
     */
    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(BaseAudioPlayer player) {
            mCurrentMp3Duration = player.getDuration();
            mPlayer.callbackWhenSelect(mCurrentMp3Index);
            mPlayer.callbackWhenPrepareEnd();

            // 播放错误重新初始化后，才会执行seekTo, 避免由于audio没准备好导致的异常
            if (mPositionOnError > 0 && mPlayer.available()){
                mPlayer.seekTo(mPositionOnError);
                mPositionOnError = -1; // 使用后，重置保存的进度
            }
            // initProgress may seek again to the stored breakpoint, and that later seek wins when
            // both positions exist.
            initProgress();
        }
    };

    @Override
    public void setAudioList(List<BookChapter> audioList) {
        // The old player is released only when a non-empty list was set before, since release
        // reads the current chapter from the list.
        boolean hasOldList = !(mAudioList == null || mAudioList.isEmpty());
        if (hasOldList){
            release();
        }
        // The new list is not prepared here; playback begins on the next playAudio or selectAudio.
        mAudioList = audioList;
        mCurrentMp3Index = 0;

        // 重置错误信息
        mPositionOnError = -1;
    }

    @Override
    public void syncMp3List() {
        // getMaxProgress returns 0 while the player is unavailable, so the sync still goes out
        // then with duration 0 and position 0; only a negative duration skips it.
        if (mAudioList == null || mAudioList.isEmpty() || getMaxProgress() < 0) {
            return;
        }
        mPlayer.syncMp3List(mCurrentMp3Index, getMaxProgress(), mPlayer.available() ? mPlayer.getCurrentPosition() : 0, mPlaySpeed.index());
    }

    @Override
    public void addAudioStatusListener(AudioStatusListener audioStatusListener) {
        mPlayer.addAudioStatusListener(audioStatusListener);
    }

    @Override
    public void removeAudioStatusListener(AudioStatusListener audioStatusListener) {
        mPlayer.removeAudioStatusListener(audioStatusListener);
    }

    @Override
    public void playAudio() {
        // With no prepared player, selecting the current index re-initialises it and calls start.
        if (!mPlayer.available()) {
            selectAudio(mCurrentMp3Index);
        } else {
            if (!mPlayer.isPlaying()) {
                // An interceptor can block the start; mIsClose and the play callback are then left
                // unchanged.
                if (mPlayer.interceptPlay()) {
                    return;
                }
                mPlayer.start();
                mIsClose = false;
                mPlayer.callbackWhenPlay();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pauseAudio() {
        if (mPlayer.available()) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayer.callbackWhenPause();
                // Written with isPause true, unlike the once-per-second writes from the handler.
                writeBreakPoint(getCurrentPosition(), true);
            }
        }
    }

    @Override
    public void resetAudio() {
        // Releases, re-initialises and starts the current chapter without changing the index.
        release();
        recreate();
        start();
    }

    @Override
    public void selectAudio(int newIndex) {
        selectAudio(newIndex, true);
    }

    @Override
    public void selectAudio(int newIndex, boolean isContinueAfterSelect) {
        // Out-of-range indexes return before release, so nextAudio on the last chapter or preAudio
        // on the first leaves playback untouched. mAudioList must already be set.
        if (newIndex < 0) {
            return;
        }
        if (newIndex >= mAudioList.size()){
            return;
        }
        // Release comes before the interceptor check, so an intercepted selection still stops the
        // current chapter and keeps the old index.
        release();

        if (mPlayer.interceptSelect(mAudioList, newIndex, isContinueAfterSelect)) {
            return;
        }
        // 切换到其他音频时，清理播放错误时记录的进度
        if (newIndex != mCurrentMp3Index) {
            mPositionOnError = -1;
        }
        // Reselecting the same index keeps the saved error position, so a recovery can seek back.
        mCurrentMp3Index = newIndex;
        recreate();
        if (isContinueAfterSelect) {
            start();
        }
    }

    @Override
    public void nextAudio() {
        selectAudio(mCurrentMp3Index + 1);
    }

    @Override
    public void preAudio() {
        selectAudio(mCurrentMp3Index - 1);
    }

    @Override
    public void release() {
        // When prepared, saves the breakpoint, frees the player and clears the current chapter's
        // resource URL. Polling is stopped in every case, so no progress callbacks arrive after
        // release.
        if (mPlayer.available()) {
            writeBreakPoint(getCurrentPosition(), true);
            mPlayer.release();
            mAudioList.get(mCurrentMp3Index).setResourceUrl(null);
        }
        mProgressRefreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void recreate() {
        // An available player is kept as is, so recreate does nothing until release.
        if (mPlayer.available()) {
            return;
        }
        mPlayer.init(mContext);
        Uri mp3Uri = mAudioList.get(mCurrentMp3Index).getAudioUri(mContext);
        // Speed is set before the data source, so the new player begins at the chosen rate.
        setSpeed(mPlaySpeed);
        mPlayer.setDataSource(mContext, mp3Uri);
        mPlayer.callbackWhenPrepareStart(mCurrentMp3Index);
    }

    private void initProgress(){
        // Reset to 1 until the stored breakpoint arrives; the handler's first tick then reports
        // the player's live position.
        mCurrentPosition = 1;
        mProgressRefreshHandler.sendEmptyMessage(0);
        // The breakpoint is looked up by the chapter's mediumId and mp3 id. Only positive values
        // are applied, and the seek is skipped if the player is no longer available.
        mPlayer.callbackForReadBreakPoint(mAudioList.get(mCurrentMp3Index).mediumId, mAudioList.get(mCurrentMp3Index).getMp3Id())
                .subscribe(new BaseApi.ObserverAdapter<Integer>(){

                    @Override
                    public void onNext(Integer lastPosition) {
                            if (lastPosition > 0) {
                                mCurrentPosition = lastPosition;
                                if (mPlayer.available()) {
                                    mPlayer.seekTo(lastPosition);
                                }
                            }
                    }
                });

    }

    @Override
    public void start() {
        if (!mPlayer.available()) {
            return;
        }
        if (mPlayer.interceptPlay()) {
            return;
        }
        mPlayer.start();
        mIsClose = false;
        mPlayer.callbackWhenPlay();
    }

    @Override
    public List<BookChapter> getMp3List() {
        return mAudioList;
    }

    @Override
    public int getCurrentMp3Index() {
        return mCurrentMp3Index;
    }

    @Override
    public BookChapter getCurrentMp3() {
        // Returns null for a missing or empty list, otherwise the chapter at the current index.
        if (mAudioList == null || mAudioList.isEmpty()) {
            return null;
        }
        return mAudioList.get(mCurrentMp3Index);
    }

    @Override
    public int getMaxProgress() {
        if (!mPlayer.available()) {
            return 0;
        }
        return mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        // Falls back to the last polled or restored position while no player is prepared.
        if (!mPlayer.available()) {
            return mCurrentPosition;
        }
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void seekToPosition(int position) {
        if (mPlayer.available()) {
            mPlayer.seekTo(position);
        }
    }

    @Override
    public void addAudioSourceInterceptor(AudioSourceInterceptor sourceInterceptor) {
        mPlayer.addAudioSourceInterceptor(sourceInterceptor);
    }

    @Override
    public void removeAudioSourceInterceptor(AudioSourceInterceptor sourceInterceptor) {
        mPlayer.removeAudioSourceInterceptor(sourceInterceptor);
    }

    @Override
    public void rewind() {
        // Example: mCurrentPosition 10000 gives 10000 - 15000 = -5000, clamped to 0.
        int to = mCurrentPosition - FORWARD_POSITION;
        if (to < 0) {
            to = 0;
        }
        if (mPlayer.available()) {
            mPlayer.seekTo(to);
        }
    }

    @Override
    public void forward() {
        // Example: position 190000 with duration 200000 gives 205000, clamped to 200000.
        int to = mCurrentPosition + FORWARD_POSITION;
        if (to > getMaxProgress()) {
            to = getMaxProgress();
        }
        if (mPlayer.available()) {
            mPlayer.seekTo(to);
        }
    }

    @Override
    public void setSpeed(AudioPlaySpeed speed) {
        // Stored first so later recreate calls reapply it.
        mPlaySpeed = speed;
        mPlayer.setSpeed(speed);
    }

    @Override
    public void notifyIntercepted(int listIndex, int progress) {
        mPlayer.callbackWhenIntercepted(mAudioList, listIndex, progress);
    }

    @Override
    public void exit(boolean isStopNotifier) {
        // Marks the delegate closed without releasing; exitDelay also releases when asked to stop
        // the notifier.
        mPlayer.callbackWhenExit(isStopNotifier);
        mIsClose = true;
    }

    @Override
    public boolean isClose() {
        return mIsClose;
    }

    @Override
    public int getCurrentMp3Duration() {
        return mCurrentMp3Duration;
    }

    @Override
    public void setAudioBreakPointInterceptor(AudioBreakPointInterceptor audioBreakPointInterceptor) {
        mPlayer.setAudioBreakPointInterceptor(audioBreakPointInterceptor);
    }

    /**
     * Polling loop on the main looper. It reports only when the position changed since the
     * previous tick, so a paused player produces no callbacks. It reposts itself every 1000 ms
     * until release removes its messages.
     */
    private Handler mProgressRefreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int position = getCurrentPosition();
            if (position != mCurrentPosition) {
                // 按进度拦截时暂停播放，否则记录断点
                if (mPlayer.interceptPlayByProgress(getCurrentMp3(), position)) {
                    // pauseAudio writes its own breakpoint, with isPause true.
                    pauseAudio();
                } else {
                    writeBreakPoint(position, false);
                }

                mCurrentPosition = position;
                mPlayer.callbackWhenProgress(mCurrentPosition);
            }

            sendEmptyMessageDelayed(0, 1000); //1秒检测一次
        }
    };

    /**
     * Writes through the player's breakpoint callback, keyed by the current chapter's mediumId and
     * mp3 id.
     */
    private void writeBreakPoint(int lastPosition, boolean isPause) {
        // 进度过小时不记录
        if (lastPosition < 50) {
            return;
        }
        // Near the end counts as finished: with duration 300000, any position from 297000 on is
        // written as 1, which initProgress later restores as a seek to 1.
        if (lastPosition >= getMaxProgress() - 3 * 1000) {
            lastPosition = 1; //识别听完的标志
        }
        mPlayer.callbackForWriteBreakPoint(mAudioList.get(mCurrentMp3Index).mediumId, mAudioList.get(mCurrentMp3Index).getMp3Id(), lastPosition, isPause);
    }

    @Override
    public void exitDelay(final boolean isStopNotifier, long duration) {
        // new Handler() binds to the calling thread's Looper, so exitDelay must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exit(isStopNotifier);
                if (isStopNotifier) {
                    release();
                }
            }
        }, duration);
    }

    /**
     * Moves the index to the chapter whose playId equals mp3Id; the last match wins and no match
     * leaves it unchanged. The player itself is not touched.
     */
    public void notifyDataReversed(int mp3Id) {
        for (int i = 0; i < mAudioList.size(); i++) {
            if (mp3Id == mAudioList.get(i).playId) {
                mCurrentMp3Index = i;
            }
        }
    }
}
