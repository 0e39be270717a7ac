/*
 * Root screen of the login flow that offers phone, one-click and WeChat login, and right after
 * setup pushes the phone login screen on top of itself. Which pair of buttons is shown depends on
 * whether one-click verification is available. The phone and one-click buttons both call
 * loginByPhone, which starts one-click login when it is available and otherwise opens phone login.
 * loginByPhone and loginByWx both require the protocol checkbox to be ticked. One-click tokens
 * come back through a bridge to loginByOneClick, which reads terminal type, ref id and origin page
 * from the hosting LoginActivity, so this fragment must be hosted by that activity.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.GetWxUserInfoResponse;
import com.dorderex.phoenix.book.pub.common.wx.WxEntryPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.szcb.gpsy.R;

/**
 * 登录入口Fragment(RootFragment)
 */
public class LoginEntryFragment extends BaseFragment {
    // 微信入口Presenter
    private WxEntryPresenter mWxEntryPresenter;
    // 一键登陆Presenter
    private OneClickLoginPresenter mOneClickLoginPresenter;
    /**
     * Protocol agreement checkbox, read by isUserReadProtocol before a phone or WeChat login
     * starts.
     */
    private CheckBox mCbReadProtocol;

    public void setWxEntryPresenter(WxEntryPresenter wxEntryPresenter) {
        mWxEntryPresenter = wxEntryPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_entry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the one-click presenter are set up before the phone login screen is pushed
        // over this one.
        initViews(view);
        initOneClickLoginPresenter();
        //直接跳转到手机号登录界面
        Router.pushPhoneLoginFragment(this, mWxEntryPresenter);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbar) {
        toolbar.setLeftButton(R.drawable.back_close);
    }

    private void initViews(View view) {
        fitStatusBarBgColor();
        mCbReadProtocol = view.findViewById(R.id.cb_read_protocol);
        View btnPhoneLogin = view.findViewById(R.id.btn_phone_login);
        View btnWxLogin = view.findViewById(R.id.btn_wx_login);
        View btnOneClickLogin = view.findViewById(R.id.btn_one_click_login);
        View btnWxLogin2 = view.findViewById(R.id.btn_wx_login_2);
        // Only one pair is made visible here; the other pair keeps whatever visibility the layout
        // gives it.
        if (OneClickLoginPresenter.isVerifyEnable(PubApplication.getApp())) {
            btnOneClickLogin.setVisibility(View.VISIBLE);
            btnWxLogin2.setVisibility(View.VISIBLE);
        } else {
            btnPhoneLogin.setVisibility(View.VISIBLE);
            btnWxLogin.setVisibility(View.VISIBLE);
        }
        btnPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机号登录
                loginByPhone();
            }
        });
        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信登录
                loginByWx();
            }
        });
        // Shares loginByPhone, which starts one-click login when verification is available; that
        // is the only case in which this button is made visible.
        btnOneClickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByPhone();
            }
        });
        btnWxLogin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信登录
                loginByWx();
            }
        });
        View btnProtocol = view.findViewById(R.id.btn_protocol);
        View btnPrivacy = view.findViewById(R.id.btn_privacy);
        btnProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoProtocol(LoginEntryFragment.this);
            }
        });
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoPrivacy(LoginEntryFragment.this);
            }
        });
    }

    private void initOneClickLoginPresenter() {
        // The bridge and both callbacks are set on the presenter before init() is called.
        mOneClickLoginPresenter = new OneClickLoginPresenter(getBaseActivity());
        mOneClickLoginPresenter.setOneClickLoginNetBridge(new OneClickLoginPresenter
                .RequestOneClickLoginNetBridge() {
            @Override
            public void oneClickLogin(String loginToken) {
                // The presenter passes the one-click token here; the exchange with the server
                // happens in loginByOneClick.
                loginByOneClick(loginToken);
            }
        });
        // Opens the other phone login screen and then closes the one-click authorization page.
        mOneClickLoginPresenter.setOtherPhoneLoginClickCallback(new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // 跳转到手机号登录界面
                Router.pushPhoneLoginFragment2(LoginEntryFragment.this, mWxEntryPresenter);
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        // Reuses loginByWx, so the protocol check and the audio stop apply here too.
        mOneClickLoginPresenter.setWxLoginClickCallback(new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // 跳转到微信登录
                loginByWx();
            }
        });
        mOneClickLoginPresenter.init();
    }

    private void loginByPhone() {
        // Nothing happens without protocol agreement; isUserReadProtocol shows the toast.
        if (!isUserReadProtocol()) {return;}
        if (OneClickLoginPresenter.isVerifyEnable(PubApplication.getApp())) {
            // 启动一键登录
            mOneClickLoginPresenter.startLogin();
        } else {
            // 跳转到手机号登录界面
            Router.pushPhoneLoginFragment(this, mWxEntryPresenter);
        }
    }

    private void loginByWx() {
        if (!isUserReadProtocol()) {return;}
        // Audio is stopped before the WeChat login starts.
        stopAudio();
        mWxEntryPresenter.login(new WxEntryPresenter.WxLoginCallback() {
            @Override
            public void onLoginSuccess(GetWxUserInfoResponse response) {
                // The bind check starts first, then the one-click authorization page is closed in
                // case it is open.
                checkBindPhone(response);
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
    }

    private void loginByOneClick(String loginToken) {
        stopAudio();
        showLoadingDialog();
        // These casts require the host to be LoginActivity; any other host throws
        // ClassCastException.
        int terminalType = ((LoginActivity) getBaseActivity()).terminalType;
        long refId = ((LoginActivity) getBaseActivity()).refId;
        final String fromPage = ((LoginActivity) getBaseActivity()).fromPage;
        new UserApi().oneClickLogin(loginToken, terminalType, refId).subscribe(new BaseApi.PubObserver<LoginResponse>(this) {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // An empty response ends quietly; otherwise the user is saved before loginSuccess
                // is called with the origin page.
                if (loginResponse.isEmpty()) {
                    return;
                }
                loginResponse.data.writeUser();
                LoginPresenter.loginSuccess(LoginEntryFragment.this.getActivity(), fromPage);
            }
        });
    }

    /**
     * 检查用户是否阅读了协议，如果没有阅读，提示用户阅读
     *
     * @return true 用户已阅读 false 用户未阅读
     */
    private boolean isUserReadProtocol() {
        if (mCbReadProtocol.isChecked()) {
            return true;
        } else {
            ToastPresenter.show(getContext(), R.string.toast_login_read_protocol);
            return false;
        }
    }

    /**
     * 停止音频的播放
     */
    private void stopAudio() {
        // When the fragment is detached, the audio stop is skipped.
        if (getActivity() != null) {
            LoginActivity loginActivity = (LoginActivity) getActivity();
            loginActivity.stopAudio();
        }
    }

    /**
     * 检查微信用户是否已经绑定手机，根据情况跳转绑定手机或者登录
     *
     * @param response 微信用户信息
     */
    private void checkBindPhone(GetWxUserInfoResponse response) {
        // Delegates to LoginActivity and passes this fragment, so the bind phone screen can be
        // pushed from it.
        if (getActivity() != null) {
            LoginActivity loginActivity = (LoginActivity) getActivity();
            loginActivity.checkBindPhone(response, this);
        }
    }

    /**
     * 百度统计页面名称
     */
    @Override
    protected String getBaiduStatName() {
        return "登录";
    }
}
