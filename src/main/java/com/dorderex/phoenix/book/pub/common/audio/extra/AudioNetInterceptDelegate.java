/*
 * Registers a source interceptor on the delegate. A selection goes through when the chapter is a
 * local offline file or the device is online. Otherwise it is blocked and the blocked index is
 * reported with FLAG_NO_NET through notifyIntercepted.
 */
package com.dorderex.phoenix.book.pub.common.audio.extra;

import android.content.Context;
import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioSourceInterceptor;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.util.NetworkUtils;

import java.util.List;

/**
 * 代理，没有网络时拦截在线音频的选择，并以 FLAG_NO_NET 通知
 */
public class AudioNetInterceptDelegate {

    /**
     * 拦截原因：无网络
     */
    public static final int FLAG_NO_NET = 8738;

    private Context mContext;
    private BaseAudioDelegate mAudioDelegate;

    private AudioSourceInterceptor mAudioSourceInterceptor = new AudioSourceInterceptor() {
        @Override
        public boolean interceptSelect(List<BookChapter> dataList, int newIndex, boolean isContinueAfterSelect) {
            BookChapter chapter = dataList.get(newIndex);
            // 离线音频播放本地文件，不需要网络
            boolean isLocal = chapter.isOffLineMode && !TextUtils.isEmpty(chapter.getMp3Path());
            // Returning false lets the selection go ahead. An online chapter with no connection is
            // blocked, while an offline chapter with an mp3 path plays regardless.
            if (isLocal || NetworkUtils.isNetConnected(mContext)) {
                return false;
            }
            // The notice is sent before returning true, so listeners learn which chapter was
            // blocked.
            mAudioDelegate.notifyIntercepted(newIndex, FLAG_NO_NET);
            return true;
        }
    };

    public AudioNetInterceptDelegate(Context context, BaseAudioDelegate audioDelegate) {
        mContext = context;
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioSourceInterceptor(mAudioSourceInterceptor);
    }

    public void release() {
        mAudioDelegate.removeAudioSourceInterceptor(mAudioSourceInterceptor);
    }
}
