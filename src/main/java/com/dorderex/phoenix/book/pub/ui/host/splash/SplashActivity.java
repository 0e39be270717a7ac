/*
 * Gates launch on a stored consent flag, then runs a fixed chain: app init after consent, the
 * version check with system config, a token check for logged-in users, and the ad fetch. It ends
 * on the ad page or the main page. Each step calls the next from both its success and its failure
 * path, so a network error only shortens the wait and does not stop the chain. Every exit from the
 * chain goes through gotoNext, which finishes this page.
 */
package com.dorderex.phoenix.book.pub.ui.host.splash;

import android.os.Bundle;
import android.view.View;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.Spreader;
import com.dorderex.phoenix.book.pub.common.renovate.Renovate;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Ad;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CheckVersionUpgradeResponse;
import com.dorderex.phoenix.book.pub.model.response.GetAdResponse;
import com.szcb.gpsy.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 启动页：首次启动先同意用户协议和隐私政策，然后依次检查版本（同时取系统配置）、校验登录、取开屏广告，
 * 有广告进广告页，否则进主页。
 */
public class SplashActivity extends BaseActivity {

    private static final String KEY_AGREE_PROTOCOL = "agree_protocol";

    private View mLayoutProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mLayoutProtocol = findViewById(R.id.layout_protocol);

        // The consent flag defaults to false, so a fresh install always shows the protocol layout
        // first.
        if (Spreader.getSp().getBoolean(KEY_AGREE_PROTOCOL, false)) {
            start();
        } else {
            showProtocol();
        }
    }

    private void showProtocol() {
        mLayoutProtocol.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoProtocol(SplashActivity.this);
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoPrivacy(SplashActivity.this);
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不同意则离开应用
                finish();
            }
        });
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before starting, so later launches skip the protocol layout
                // and go straight to start.
                Spreader.edit().putBoolean(KEY_AGREE_PROTOCOL, true);
                Spreader.edit().apply();
                mLayoutProtocol.setVisibility(View.GONE);
                start();
            }
        });
    }

    private void start() {
        // App initialization waits for consent and runs before the first request in the chain.
        PubApplication.getApp().initAfterAgreeProtocol();
        requestCheckVersion();
    }

    /**
     * 检查版本更新并获取系统配置；检查结束（含失败）后继续，强制更新时停在更新弹窗
     */
    private void requestCheckVersion() {
        // The chain continues only through this listener. The request callbacks below just report
        // to Renovate through checkUpgrade or checkFail.
        final Renovate renovate = Renovate.create(this).setOnCheckEndListener(new Renovate.OnCheckEndListener() {
            @Override
            public void onCheckEnd() {
                requestCheckUserToken();
            }
        });
        new SystemApi().checkVersionUpgradeAndGetSysConfig()
                .subscribe(new BaseApi.ObserverAdapter<CheckVersionUpgradeResponse>() {
                    @Override
                    public void onNext(CheckVersionUpgradeResponse response) {
                        // If the page is already finishing, Renovate is not called, so the chain
                        // stops here.
                        if (isFinishing()) {
                            return;
                        }
                        // A null, failed or empty response is handled the same way as a network
                        // failure.
                        if (response != null && response.state && !response.isEmpty()) {
                            renovate.checkUpgrade(response.data);
                        } else {
                            renovate.checkFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!isFinishing()) {
                            renovate.checkFail();
                        }
                    }
                });
    }

    /**
     * 校验已登录用户的token，被拒绝时 UserApi 会清除用户（退出登录）；断网不影响登录状态
     */
    private void requestCheckUserToken() {
        // When User.isLogin is false, the token check is skipped and the ad request starts
        // directly.
        if (!User.isLogin()) {
            requestAd();
            return;
        }
        // Results are handled on the main thread. Success and error both move on, so the ad
        // request always follows the token check.
        new UserApi().checkUserToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        requestAd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        requestAd();
                    }
                });
    }

    /**
     * 获取开屏广告：有则保存，没有则清除旧广告
     */
    private void requestAd() {
        new HomeApi().getAd()
                .subscribe(new BaseApi.ObserverAdapter<GetAdResponse>() {
                    @Override
                    public void onNext(GetAdResponse response) {
                        // Only a successful, non-empty response replaces the stored ad. Any other
                        // response clears it, so Ad.hasAd later sends the user to main.
                        if (response != null && response.state && !response.isEmpty()) {
                            response.data.writeAd();
                        } else {
                            Ad.clearAd();
                        }
                        gotoNext();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a request error the stored ad is left untouched, so an ad saved on an
                        // earlier launch can still be shown.
                        gotoNext();
                    }
                });
    }

    private void gotoNext() {
        // Skips routing when the user has already left, for example by backing out while requests
        // were pending.
        if (isFinishing()) {
            return;
        }
        if (Ad.hasAd()) {
            Router.gotoAd(this);
        } else {
            Router.gotoMain(this);
        }
        // Finishing keeps this page out of the back stack, so neither the ad page nor the main
        // page returns to it.
        finish();
    }

    @Override
    protected String getPendingTransitionFlag() {
        return "fade";
    }
}
