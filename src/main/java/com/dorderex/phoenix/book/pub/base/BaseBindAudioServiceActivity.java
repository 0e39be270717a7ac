/*
 * Binds AudioPlayerService in onCreate and treats the returned binder as a BaseAudioDelegate. The
 * delegate is handed to the onGetAudioDelegate hook once the connection arrives, so mAudioDelegate
 * stays null until then. The service is unbound in onDestroy, or earlier through
 * unbindAudioService.
 */
package com.dorderex.phoenix.book.pub.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;

public abstract class BaseBindAudioServiceActivity extends BaseActivity {

    /**
     * 音频播放控制
     */
    protected BaseAudioDelegate mAudioDelegate;
    /**
     * Holds the result of bindService. It stays false when binding fails, so no unbind is
     * attempted later.
     */
    private boolean mHasBindAudioService = false;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the service's binder is a BaseAudioDelegate. Any other binder makes this
            // cast throw.
            mAudioDelegate = (BaseAudioDelegate) service;
            onGetAudioDelegate(mAudioDelegate);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioDelegate();
    }

    /**
     * 获取音频播放代理
     */
    private void initAudioDelegate() {
        Intent intent = new Intent(this, AudioPlayerService.class);
        //防止重复绑定
        if (!mHasBindAudioService) {
            mHasBindAudioService = bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindAudioService();
    }

    public void unbindAudioService() {
        if (mHasBindAudioService) {
            // Cleared before unbinding, so a second call, for example an explicit call followed by
            // onDestroy, does nothing.
            mHasBindAudioService = false;
            unbindService(mConnection);
        }
    }

    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {

    }
}
