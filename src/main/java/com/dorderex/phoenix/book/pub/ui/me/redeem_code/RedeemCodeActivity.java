/*
 * Takes a redeem code typed by the user, sends it to the server and reports the result in an
 * ExchangeCompletePresenter dialog. The input field is wired to a clear button and to the confirm
 * button's enabled state, and pressing confirm submits the trimmed text. On a reply the field is
 * emptied, the keyboard is hidden and the dialog shows the server's state and message. Only a
 * successful exchange triggers a VIP info fetch that rewrites the locally stored user flags.
 */
package com.dorderex.phoenix.book.pub.ui.me.redeem_code;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.ExchangeRedeemCodeResponse;
import com.dorderex.phoenix.book.pub.model.response.GetVipInfoResponse;
import com.dorderex.phoenix.book.pub.ui.login.ButtonEnabledPresenter;
import com.dorderex.phoenix.book.pub.ui.login.InputClearPresenter;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public class RedeemCodeActivity extends BaseActivity {
    private EditText mEtRedeemCode;
    private View mBtnRedeemCodeClear;
    private TextView mBtnConfirm;
    private ExchangeCompletePresenter mExchangeCompletePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_redeem_code);
        fitStatusBarBgColor();
        initViews();
        initInputClearPresenter();
        initBtnConfirmEnabledPresenter();
        initExchangeCompletePresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The keyboard request is posted on the field with a 150 ms delay and is repeated each
        // time the activity starts, not only on first creation.
        mEtRedeemCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.showSoftKeyboard(mEtRedeemCode);
            }
        }, 150);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("兑换码");
        toolbarPresenter.showBackButton();
    }

    private void initViews() {
        mEtRedeemCode = findViewById(R.id.et_redeem_code);
        mBtnRedeemCodeClear = findViewById(R.id.btn_redeem_code_clear);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRedeemCode();
            }
        });
    }

    private void initInputClearPresenter() {
        InputClearPresenter.init(mEtRedeemCode, mBtnRedeemCodeClear);
    }

    private void initBtnConfirmEnabledPresenter() {
        ButtonEnabledPresenter.setBtnEnabled(mEtRedeemCode, mBtnConfirm);
    }

    private void initExchangeCompletePresenter() {
        mExchangeCompletePresenter = new ExchangeCompletePresenter(this);
    }


    private void submitRedeemCode() {
        // Leading and trailing spaces are trimmed before sending, so a code pasted with spaces
        // around it goes out as the bare code.
        String code = mEtRedeemCode.getText().toString().trim();
        showLoadingDialog();
        new UserApi().exchangeRedeemCode(code)
                .subscribe(new BaseApi.PubServiceObserver<ExchangeRedeemCodeResponse>() {
                    @Override
                    public void onSuccess(ExchangeRedeemCodeResponse response) {
                        super.onSuccess(response);
                        hideLoadingDialog();
                        mEtRedeemCode.setText("");
                        DeviceUtil.hideSoftKeyboard(RedeemCodeActivity.this);
                        // The server's goods type decides which buttons the dialog shows; see
                        // ExchangeCompletePresenter.show.
                        mExchangeCompletePresenter.show(response.state, response.msg, response.getGoodsType());
                        if (response.state) {
                            refreshUserVipInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                        // Goods type -1 never matches the rights case, so a network failure shows
                        // the failure icon with only the OK button.
                        mExchangeCompletePresenter.show(false, "网络异常，请稍后再试！", -1);
                    }
                });
    }

    private void refreshUserVipInfo() {
        new SystemApi().getVipInfo()
                .subscribe(new BaseApi.PubObserver<GetVipInfoResponse>(this) {
                    @Override
                    public void onSuccess(GetVipInfoResponse response) {
                        super.onSuccess(response);
                        // Read-modify-write: the stored user is loaded, only the VIP, kid VIP and
                        // card flags are overwritten from the response, and the other saved fields
                        // are written back as they were.
                        User user = User.readUser();
                        user.isVip = response.data.isVip;
                        user.isKidVip = response.data.isKidVip;
                        user.isDzCard = response.data.isDzCard;
                        user.writeUser();
                    }
                });
    }
}
