/*
 * Defines the playback contract as a headless Fragment: subclasses implement selecting, playing,
 * pausing and seeking, while the lists kept here let overlays observe state and veto actions.
 * Listeners and interceptors are protected so the subclass can walk them itself when it reports
 * events or asks for permission to select and play. Neither list has a remove method, so
 * registrations last as long as the delegate.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放的基础接口：无界面的 Fragment，随 Activity 的生命周期暂停和释放播放器。
 * 覆盖层、控制器和 presenter 只通过这里的方法操作播放，并注册 VideoStatusListener 接收状态。
 */
public abstract class BaseVideoDelegate extends Fragment {

    /**
     * Notified in the order added.
     */
    protected final List<VideoStatusListener> mStatusListeners = new ArrayList<>();
    protected final List<VideoSourceInterceptor> mSourceInterceptors = new ArrayList<>();

    public void addToActivity(AppCompatActivity activity, String tag) {
        if (activity == null) return;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss is asynchronous, so the fragment is not yet attached when this
        // returns.
        transaction.add(this, tag).commitAllowingStateLoss();
    }

    public void addVideoStatusListener(VideoStatusListener listener) {
        mStatusListeners.add(listener);
    }

    // 按添加顺序询问，任一拦截即取消
    public void addVideoSourceInterceptor(VideoSourceInterceptor interceptor) {
        mSourceInterceptors.add(interceptor);
    }

    // 选择并播放列表中的第 index 个视频，越界时忽略
    public abstract void selectVideo(int index);

    public abstract void nextVideo();

    public abstract void playVideo();

    public abstract void pauseVideo();

    public abstract void seekTo(int msec);

    public abstract int getCurrentMp4Index();
}
