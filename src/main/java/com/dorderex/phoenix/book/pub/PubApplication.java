/*
 * Sets up the app's shared singletons and background services when the process starts, keeps a
 * static handle to itself, and tracks live activities and foreground state through one lifecycle
 * callback. onCreate registers that callback, which fills ACTIVITY_STACK and the started-activity
 * counter. exit() later walks the same list to finish every tracked activity before it stops the
 * audio and download services. A second group of SDKs starts only when initAfterAgreeProtocol is
 * called, not in onCreate.
 */
package com.dorderex.phoenix.book.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.baidu.mobstat.StatService;
import com.koolearn.klibrary.ui.android.library.ZLAndroidApplication;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.Spreader;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.db.GreenDaoPresenter;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.renovate.Renovate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoErrorCoverDelegate23;
import com.dorderex.phoenix.book.pub.common.wb.WbSharePresenter;
import com.dorderex.phoenix.book.pub.global.C;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.service.DownloadService;
import com.dorderex.phoenix.book.pub.ui.host.splash.SkipUpgradeRecordSpreader;
import com.dorderex.phoenix.book.pub.ui.login.OneClickLoginPresenter;
import com.tencent.tauth.Tencent;

import java.util.LinkedList;

public class PubApplication extends ZLAndroidApplication {

    /**
     * Activities in creation order. An entry is added in onActivityCreated and removed in
     * onActivityDestroyed, so while the callback is registered the list holds each activity that
     * was created and not yet destroyed.
     */
    private static final LinkedList<Activity> ACTIVITY_STACK = new LinkedList<>();

    private static PubApplication sApp;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static PubApplication getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below so that any of them, or code they start, can
        // already reach the instance through getApp().
        sApp = this;
        //okDownload 单例化
        OkDownload.setSingletonInstance(new OkDownload.Builder(this)
                .processFileStrategy(new CustomProcessFileStrategy()).build());

        Spreader.init(this);
        GreenDaoPresenter.initDb(this);
        //初始化Fidelity
        Fidelity.init(this,1080,1920);

        //初始化版本更新组件
        Renovate.init(new SkipUpgradeRecordSpreader());

        AudioPlayerService.start(this);
        DownloadService.start(this);
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

    }

    /**
     * Starts the statistics, sharing, one-click-login and QQ SDK setup that onCreate leaves out;
     * the debug switches of statistics and verification follow C.isTestMode().
     */
    public void initAfterAgreeProtocol() {
        WbSharePresenter.init(this);
        StatService.setDebugOn(C.isTestMode());
        StatService.setAppKey(C.getBaiduStatKey());
        StatService.setAuthorizedState(this, true);
        StatService.start(this);

        JVerificationInterface.setDebugMode(C.isTestMode());
        OneClickLoginPresenter.initOnApplication(this);
        Tencent.setIsPermissionGranted(true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Fidelity.destroy();
        unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

    }

    /**
     * Number of activities between onStart and onStop. With two activities started and one stopped
     * it is 1, so the flag below stays true.
     */
    private int mForeGroundActivityCount = 0;
    /**
     * Starts true before any activity has started. Only the callbacks below change it: true when
     * the count rises above zero, false when it drops back to 0.
     */
    private boolean mIsForeGround = true;

    private ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.e("aaa", "onCreated:" + activity.getClass().getSimpleName());
            ACTIVITY_STACK.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e("aaa", "onDestroyed:" + activity.getClass().getSimpleName());
            ACTIVITY_STACK.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mForeGroundActivityCount++;
            if (mForeGroundActivityCount > 0) {
                PubApplication.this.mIsForeGround = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mForeGroundActivityCount--;
            if (mForeGroundActivityCount == 0) {
                PubApplication.this.mIsForeGround = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    };

    /**
     * Tears down the app without ending the process, in this order: toasts, then every tracked
     * activity, then the audio and download services, then the mobile-network flag of the video
     * cover.
     */
    public void exit() {
        //销毁Toast视图
        ToastPresenter.cancel();
        ToastPresenter.onAppExit();

        //销毁所有的Activity
        for (Activity a : ACTIVITY_STACK) {
            a.finish();
            // Activities that bind the audio service unbind it here, before
            // AudioPlayerService.stop runs below.
            if (a instanceof BaseBindAudioServiceActivity) {
                ((BaseBindAudioServiceActivity) a).unbindAudioService();
            }
        }
        /**音频服务**/
        AudioPlayerService.stop(this);
        DownloadService.stop(this);

        //在移动网络下展示的修该值。
        VideoErrorCoverDelegate23.sUserAgreeMobile = false;
    }


    public boolean isForeGround() {
        return mIsForeGround;
    }
}
