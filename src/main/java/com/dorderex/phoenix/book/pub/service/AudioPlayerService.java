/*
 * Android service that owns the audio delegate and wires all playback helpers around it. onCreate
 * builds the delegate with the EXO player type and attaches the notification, session, focus,
 * noisy, network, source, break-point and mark delegates. It then hooks the quit timer so playback
 * pauses when time ends, and publishes the delegate through a static field. onBind hands the
 * delegate out as the binder, and onDestroy releases every helper before the delegate itself.
 */
package com.dorderex.phoenix.book.pub.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioDelegate;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioBackLockDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioFocusDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioNetInterceptDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioNoisyDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioNotifierDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioSessionDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.QuitTimer;
import com.dorderex.phoenix.book.pub.common.audio.player.AudioPlayerFactory;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;

/**
 * 音频播放器服务
 */
public class AudioPlayerService extends Service {

    /**
     * Static so other code can reach the delegate through getAudioDelegate without binding; it
     * stays null until onCreate has run.
     */
    private static BaseAudioDelegate sAudioDelegateCache;

    private BaseAudioDelegate mAudioDelegate;
    private AudioNotifierDelegate mNotifierDelegate;
    private AudioSessionDelegate mSessionDelegate;
    private AudioFocusDelegate mFocusDelegate;
    private AudioNoisyDelegate mNoisyDelegate;
    private AudioNetInterceptDelegate mNetInterceptDelegate;
    private AudioSourceInterceptDelegate mSourceInterceptDelegate;
    private AudioBreakPointInterceptDelegate mBreakPointInterceptDelegate;

    private AudioMarkLeftDelegate mAudioMarkLeftDelegate;

    private AudioBackLockDelegate mBackLockDelegate;

    /**
     * A started service keeps running apart from any bindings until stop or stopSelf is called.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, AudioPlayerService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AudioPlayerService.class));
    }

    public static BaseAudioDelegate getAudioDelegate() {
        return sAudioDelegateCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 音频代理
        mAudioDelegate = new AudioDelegate(this);
        // The player type is set right after construction, before any helper is attached to the
        // delegate.
        mAudioDelegate.setPlayerType(AudioPlayerFactory.PlayerType.EXO);
        // 音频系统通知控制器
        mNotifierDelegate = new AudioNotifierDelegate(this, AudioPlayerActivity.class, mAudioDelegate);
        // 音频系统资源控制器
        mSessionDelegate = new AudioSessionDelegate(this, mAudioDelegate);
        // 音频焦点竞争控制器
        mFocusDelegate = new AudioFocusDelegate(this, mAudioDelegate);
        // 音频听筒扬音控制器
        mNoisyDelegate = new AudioNoisyDelegate(this, mAudioDelegate);
        // 音频网络拦截控制器
        mNetInterceptDelegate = new AudioNetInterceptDelegate(this, mAudioDelegate);
        // 音频资源拦截控制器
        mSourceInterceptDelegate = new AudioSourceInterceptDelegate(mAudioDelegate);
        // 音频播放断点恢复拦截控制器
        mBreakPointInterceptDelegate = new AudioBreakPointInterceptDelegate(mAudioDelegate);
        // 音频播放标记阅读控制器
        mAudioMarkLeftDelegate = new AudioMarkLeftDelegate(mAudioDelegate);
        // 音频播放定时器
        QuitTimer quitTimer = QuitTimer.get();
        // QuitTimer is a shared instance from get(), so it is set up here and released in
        // onDestroy.
        quitTimer.init(AudioPlayerService.this);
        quitTimer.setOnTimeEndListener(mOnTimeEndListener);
        // 缓存音频代理
        sAudioDelegateCache = mAudioDelegate;
        // 音频锁屏延迟控制器
        mBackLockDelegate = new AudioBackLockDelegate(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The delegate itself is the IBinder, so clients that bind get it directly.
        return mAudioDelegate;
    }

    @Override
    public void onDestroy() {

        //再次处理滞后锁屏
        mBackLockDelegate.release();

        // The back-lock helper is released before super.onDestroy, and the rest after it.
        super.onDestroy();
        mNotifierDelegate.release();
        mSessionDelegate.release();
        mFocusDelegate.release();
        mNoisyDelegate.release();
        mNetInterceptDelegate.release();
        mSourceInterceptDelegate.release();
        mBreakPointInterceptDelegate.release();
        mAudioMarkLeftDelegate.release();
        QuitTimer.get().release();
        // The delegate is released last, after every helper that registered on it has detached.
        mAudioDelegate.release();
    }

    /**
     * When the quit timer runs out, playback is paused rather than stopped, so the service and
     * delegate stay alive.
     */
    private QuitTimer.onTimeEndListener mOnTimeEndListener = new QuitTimer.onTimeEndListener() {
        @Override
        public void onTimeEnd() {
            //定时结束，暂停播放
            mAudioDelegate.pauseAudio();
        }
    };
}
