/*
 * Screen for logging in with a phone number and SMS code, with a Wx login button and links to the
 * agreement and privacy pages. onViewCreated binds the views, then wires the presenters in
 * dependency order: the phone input and image-code presenters are built first because the SMS-code
 * presenter is handed both. The login button posts the phone, the code and fields read from the
 * hosting LoginActivity to UserApi. Success stores the user and hands off to LoginPresenter, while
 * failure refreshes the image code. The Wx path needs a WxEntryPresenter injected through its
 * setter and ends in LoginActivity's bind-phone check.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 手机号登陆 Fragment
 */

public class PhoneLoginFragment extends BaseFragment {

    private EditText mEtGetImageVerCode;
    private ImageView mIvImageVerCode;
    private EditText mEtVerCode;
    private TextView mBtnGetVerCode;
    private Button mBtnLogin;
    private EditText mEtPhoneNumber;
    private View mBtnPhoneNumberClear;
    private CheckBox mCbReadProtocol;
    private PhoneNumberInputPresenter mPhoneNumberInputPresenter;
    private GetImageVerCodePresenter mGetImageVerCodePresenter;
    private GetVerCodePresenter mGetVerCodePresenter;
    /**
     * Injected by the host. It stays null unless setWxEntryPresenter is called, and loginByWx
     * dereferences it without a check.
     */
    private WxEntryPresenter mWxEntryPresenter;

    public void setWxEntryPresenter(WxEntryPresenter wxEntryPresenter) {
        mWxEntryPresenter = wxEntryPresenter;
    }

    @Override
    protected String getBaiduStatName() {
        return "短信验证码登录";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first: every presenter set up below reads the view fields it assigns,
        // and those fields are null before it runs.
        initViews(view);
        initPhoneNumberInputPresenter();
        initGetImageVerCodePresenter();
        // Runs after the two presenters it is handed, so it receives built instances rather than
        // null.
        initGetVerCodePresenter();
        initInputClearPresenter();
        // The enabled state of the login button is left to ButtonEnabledPresenter, which is given
        // the phone and SMS-code fields.
        initBtnLoginEnabledPresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.showBackButton();
    }

    private void initViews(View view) {
        fitStatusBarBgColor();

        mEtPhoneNumber = view.findViewById(R.id.et_phone_number);
        mEtGetImageVerCode = view.findViewById(R.id.et_image_ver_code);
        mIvImageVerCode = view.findViewById(R.id.iv_image_ver_code);
        mEtVerCode = view.findViewById(R.id.et_ver_code);
        mBtnGetVerCode = view.findViewById(R.id.btn_ver_code);
        mBtnLogin = view.findViewById(R.id.btn_login);
        mBtnPhoneNumberClear = view.findViewById(R.id.btn_phone_number_clear);
        mCbReadProtocol = view.findViewById(R.id.cb_read_protocol);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByPhone();
            }
        });
        view.findViewById(R.id.btn_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByWx();
            }
        });
        view.findViewById(R.id.btn_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoProtocol(PhoneLoginFragment.this);
            }
        });
        view.findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoPrivacy(PhoneLoginFragment.this);
            }
        });
    }

    private void initPhoneNumberInputPresenter() {
        mPhoneNumberInputPresenter = new PhoneNumberInputPresenter(this);
        mPhoneNumberInputPresenter.setEtPhoneNumber(mEtPhoneNumber);
    }

    private void initGetImageVerCodePresenter() {
        mGetImageVerCodePresenter = new GetImageVerCodePresenter(this);
        mGetImageVerCodePresenter.setIvImageVerCode(mIvImageVerCode);
        mGetImageVerCodePresenter.setEtImageCode(mEtGetImageVerCode);
        // ready() is called only after both views have been handed over.
        mGetImageVerCodePresenter.ready();
    }

    private void initGetVerCodePresenter() {
        mGetVerCodePresenter = new GetVerCodePresenter(this);
        mGetVerCodePresenter.setBtnVerCode(mBtnGetVerCode);
        mGetVerCodePresenter.setPhoneNumberInputPresenter(mPhoneNumberInputPresenter);
        mGetVerCodePresenter.setGetImageVerCodePresenter(mGetImageVerCodePresenter);
        mGetVerCodePresenter.ready();
    }

    private void initInputClearPresenter() {
        InputClearPresenter.init(mEtPhoneNumber, mBtnPhoneNumberClear);
    }

    private void initBtnLoginEnabledPresenter() {
        ButtonEnabledPresenter.setBtnEnabled(mEtPhoneNumber, mEtVerCode, mBtnLogin);
    }

    private void loginByPhone() {
        // The agreement check comes before the audio is stopped or the loading dialog is shown, so
        // an unchecked box produces only a toast.
        if (!isUserReadProtocol()) {
            return;
        }
        stopAudio();
        showLoadingDialog();

        String phone = mPhoneNumberInputPresenter.getPhoneNumber();
        String code = mEtVerCode.getText().toString().trim();
        // These casts assume the host is LoginActivity; any other host throws ClassCastException
        // here. The three values are read at click time, not cached.
        int terminalType = ((LoginActivity) getBaseActivity()).terminalType;
        long refId = ((LoginActivity) getBaseActivity()).refId;
        String fromPage = ((LoginActivity) getBaseActivity()).fromPage;

        new UserApi().login(phone, code, terminalType, refId)
                .subscribe(new BaseApi.PubObserver<LoginResponse>(this) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // An empty response returns without storing the user or leaving the
                        // screen.
                        if (response.isEmpty()) {
                            return;
                        }
                        response.data.writeUser();
                        LoginPresenter.loginSuccess(getActivity(), fromPage);
                    }

                    @Override
                    public void onStateFalse(LoginResponse response) {
                        super.onStateFalse(response);
                        // After the server rejects the login, the base handling runs first and
                        // then a new image code is fetched; onError below does the same for a
                        // failed request.
                        mGetImageVerCodePresenter.refreshImageVerCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mGetImageVerCodePresenter.refreshImageVerCode();
                    }
                });
    }

    /**
     * 开始微信登录流程
     */
    private void loginByWx() {
        if (!isUserReadProtocol()) {
            return;
        }
        stopAudio();
        // mWxEntryPresenter must be injected before this click, or this line throws
        // NullPointerException.
        mWxEntryPresenter.login(new WxEntryPresenter.WxLoginCallback() {
            @Override
            public void onLoginSuccess(GetWxUserInfoResponse response) {
                // On Wx success the result goes to LoginActivity, which runs the bind-phone check;
                // this fragment is passed along with it.
                checkBindPhone(response);
            }
        });
    }

    /**
     * Shows a toast and returns false while the checkbox is unticked. Both login paths stop on
     * false.
     */
    private boolean isUserReadProtocol() {
        if (mCbReadProtocol.isChecked()) {
            return true;
        } else {
            ToastPresenter.show(getContext(), R.string.toast_login_read_protocol);
            return false;
        }
    }

    private void stopAudio() {
        // Skips the call when the fragment is detached and getActivity returns null.
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).stopAudio();
        }
    }

    private void checkBindPhone(GetWxUserInfoResponse response) {
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).checkBindPhone(response, this);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the SMS-code presenter before the base teardown. It is the only presenter stopped
        // here.
        mGetVerCodePresenter.stop();
        super.onDestroy();
    }
}
