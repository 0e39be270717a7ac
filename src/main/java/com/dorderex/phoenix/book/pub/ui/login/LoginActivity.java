/*
 * Hosts the login flow. It reads the caller's terminal type, related id and origin page from the
 * intent, creates the WeChat presenter and installs LoginEntryFragment as the root fragment with
 * that presenter. The fragments read the public fields when they call the login API, and
 * checkBindPhone completes a WeChat login by either signing the user in or routing to phone
 * binding. Back is turned into a login cancel.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.wx.GetWxUserInfoResponse;
import com.dorderex.phoenix.book.pub.common.wx.WxEntryPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.szcb.gpsy.R;

/**
 * 登录/注册Activity
 */
public class LoginActivity extends BaseBindAudioServiceActivity {
    // 微信信息Presenter
    private WxEntryPresenter mWxEntryPresenter;
    //登录终端类型，默认-1
    public int terminalType = -1;
    //关联ID refId，默认-1
    public long refId = -1;
    //跳转登录前的页面
    public String fromPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Intent data is read first so the public fields hold the caller's values before any
        // fragment can use them.
        initIntentData();
        // The WeChat presenter must exist before initRootFragment hands it to the fragment.
        initWxLoginPresenter();
        initRootFragment();
    }

    /**
     * 初始化意图传值数据
     */
    private void initIntentData() {
        terminalType = getIntent().getIntExtra("terminalType", -1);
        refId = getIntent().getLongExtra("refId", -1);
        // getStringExtra returns null when the extra is missing, which replaces the "" default.
        fromPage = getIntent().getStringExtra("fromPage");
    }

    private void initWxLoginPresenter() {
        mWxEntryPresenter = new WxEntryPresenter();
        mWxEntryPresenter.addToActivity(this);
    }

    private void initRootFragment() {
        LoginEntryFragment rootFragment = new LoginEntryFragment();
        rootFragment.setWxEntryPresenter(mWxEntryPresenter);
        Router.setRootFragmentForActivity(this, rootFragment, R.id.layout_fragment);
    }

    @Override
    public void onBackPressed() {
        // Back does not pop fragments or call super; it passes cancellation to LoginPresenter.
        LoginPresenter.loginCancel(this);
    }

    /**
     * 停止音频的播放/释放/退出
     */
    public void stopAudio() {
        // The delegate may be null when no audio is set up; otherwise playback is stopped and then
        // released.
        BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
        if (audioDelegate != null) {
            audioDelegate.exit(true);
            audioDelegate.release();
        }
    }

    public void checkBindPhone(final GetWxUserInfoResponse wxUserInfo, final Fragment fragment) {
        // Asks the server whether this WeChat account already has a phone number bound.
        showLoadingDialog();
        new UserApi().checkBindPhone(wxUserInfo).subscribe(new BaseApi.PubObserver<LoginResponse>
                (this) {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // An empty response means no bound account, so the phone binding screen is pushed
                // from the given fragment; otherwise the returned user is saved before
                // loginSuccess is called with fromPage.
                if (loginResponse.isEmpty()) {
                    Router.pushBindPhoneFragment(fragment, wxUserInfo);
                } else {
                    loginResponse.data.writeUser();
                    LoginPresenter.loginSuccess(LoginActivity.this, fromPage);
                }
            }
        });
    }
}
