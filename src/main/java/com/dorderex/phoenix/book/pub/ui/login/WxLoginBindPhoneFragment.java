/*
 * Screen that binds a phone number to a Wx login. It is reached with the Wx user info set through
 * setWxUserInfo. Its setup mirrors the phone login screen: views first, then the phone input and
 * image-code presenters, then the SMS-code presenter that depends on both, then the clear button
 * and the button enabling. The bind button sends the phone, the SMS code, values from the hosting
 * LoginActivity and the Wx info to UserApi.bindPhone. Success stores the user and finishes login
 * through LoginPresenter, while a rejection or error fetches a new image code.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.GetWxUserInfoResponse;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.szcb.gpsy.R;

/**
 * 微信登陆绑定手机号 Fragment
 */

public class WxLoginBindPhoneFragment extends BaseFragment {

    private EditText mEtGetImageVerCode;
    private ImageView mIvImageVerCode;
    private EditText mEtVerCode;
    private TextView mBtnGetVerCode;
    private Button mBtnBindPhone;
    private EditText mEtPhoneNumber;
    private View mBtnPhoneNumberClear;
    private PhoneNumberInputPresenter mPhoneNumberInputPresenter;
    private GetImageVerCodePresenter mGetImageVerCodePresenter;
    private GetVerCodePresenter mGetVerCodePresenter;
    /**
     * Set by the host before the user taps bind. It is sent as-is with the request and stays null
     * if never set.
     */
    private GetWxUserInfoResponse mWxUserInfo;

    public void setWxUserInfo(GetWxUserInfoResponse wxUserInfo) {
        mWxUserInfo = wxUserInfo;
    }

    @Override
    protected String getBaiduStatName() {
        return "绑定手机";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because the presenters read the view fields assigned here.
        initViews(view);
        initPhoneNumberInputPresenter();
        initGetImageVerCodePresenter();
        // Created after its two dependencies so that it is handed built instances.
        initGetVerCodePresenter();
        initInputClearPresenter();
        initBtnBindPhoneEnabledPresenter();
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
        mBtnBindPhone = view.findViewById(R.id.btn_bind_phone);
        mBtnPhoneNumberClear = view.findViewById(R.id.btn_phone_number_clear);
        mBtnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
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

    private void initBtnBindPhoneEnabledPresenter() {
        ButtonEnabledPresenter.setBtnEnabled(mEtPhoneNumber, mEtVerCode, mBtnBindPhone);
    }

    /**
     * 微信登录绑定手机号
     */
    private void bindPhone() {
        // No agreement check is made here, unlike on the phone login screen; the loading dialog
        // shows at once.
        showLoadingDialog();
        String phone = mPhoneNumberInputPresenter.getPhoneNumber();
        String code = mEtVerCode.getText().toString().trim();
        // These casts assume LoginActivity is the host; any other host throws ClassCastException.
        // The values are read at tap time.
        int terminalType = ((LoginActivity) getBaseActivity()).terminalType;
        long refId = ((LoginActivity) getBaseActivity()).refId;
        String fromPage = ((LoginActivity) getBaseActivity()).fromPage;
        new UserApi().bindPhone(phone, code, terminalType, refId, mWxUserInfo)
                .subscribe(new BaseApi.PubObserver<LoginResponse>(this) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // An empty response stores nothing and stays on this screen.
                        if (response.isEmpty()) {
                            return;
                        }
                        response.data.writeUser();
                        LoginPresenter.loginSuccess(getActivity(), fromPage);
                    }

                    @Override
                    public void onStateFalse(LoginResponse response) {
                        super.onStateFalse(response);
                        // After a server rejection, and likewise after a request error below, the
                        // base handling runs first and then a new image code is fetched.
                        mGetImageVerCodePresenter.refreshImageVerCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mGetImageVerCodePresenter.refreshImageVerCode();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops the SMS-code presenter before the base teardown.
        mGetVerCodePresenter.stop();
        super.onDestroy();
    }
}
