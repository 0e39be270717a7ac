/*
 * Shows the trial-end login prompt as its own activity, gated by a stored flag so that it can
 * appear once. A static show starts it only when the caller is in the foreground and the flag is
 * unset. On creation it sets the layout, binds the buttons, sets up a login presenter and then
 * requests the newcomer prize config from the server. A non-empty reply fills in the prize text,
 * reveals the root layout and sets the flag. An empty reply or an error hides the layout, shows a
 * pay-needed toast and finishes.
 */
package com.dorderex.phoenix.book.pub.ui.audio.trial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseGlobalDialogActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPrizeConfigResponse;
import com.szcb.gpsy.R;

public class TrialEndToLoginDialogActivity extends BaseGlobalDialogActivity {

    private View mLayoutRoot;
    private TextView tvNewComerPresent;

    private LoginPresenter mLoginPresenter;

    /**
     * Returns true only when the activity was started; it returns false when the caller is in the
     * background or the flag shows the prompt was already given.
     */
    public static boolean show(BaseActivity activity) {
        if (activity.isForeground() && !TrialEndToLoginSpreader.readTrialEndToLogin()) {
            activity.startActivity(new Intent(activity, TrialEndToLoginDialogActivity.class));
            return true;
        }

        return false;
    }

    /**
     * alwaysShow is not read, so this behaves exactly like the one-argument overload.
     */
    public static boolean show(BaseActivity activity, boolean alwaysShow) {
        if (activity.isForeground() && !TrialEndToLoginSpreader.readTrialEndToLogin()) {
            activity.startActivity(new Intent(activity, TrialEndToLoginDialogActivity.class));
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_trial_end_to_login);

        initViews();
        // Created during onCreate, before the user can click, so the OK handler finds a non-null
        // presenter.
        initLoginPresenter();
        // Runs last, so mLayoutRoot and tvNewComerPresent are already assigned when the reply
        // arrives.
        requestNewComerPrize();
    }

    private void initViews() {
        mLayoutRoot = findViewById(R.id.layout_root);
        tvNewComerPresent = (TextView) findViewById(R.id.tv_new_comer_present);

        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts login and then finishes at once, without waiting for the login callback.
                mLoginPresenter.loginIntercept();
                finish();
            }
        });
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // A successful login also finishes this activity.
        mLoginPresenter.setLoginCallback(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isAlreadyVip) {
                finish();
            }
        });
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void requestNewComerPrize() {
        new SystemApi().getNewComerPrizeConfig()
                .subscribe(new BaseApi.ObserverAdapter<GetNewComerPrizeConfigResponse>() {

                    @Override
                    public void onNext(GetNewComerPrizeConfigResponse response) {
                        // The flag is written only on a non-empty reply, so after an empty reply
                        // or an error the prompt can be offered again next time.
                        if (!response.isEmpty()) {
                            mLayoutRoot.setVisibility(View.VISIBLE);
                            tvNewComerPresent.setText(response.data);
                            TrialEndToLoginSpreader.writeTrialEndToLogin(true);
                        } else {
                            mLayoutRoot.setVisibility(View.GONE);
                            ToastPresenter.show(TrialEndToLoginDialogActivity.this, R.string.toast_audio_need_pay);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors take the same path as an empty reply: hidden layout, toast, then
                        // finish.
                        mLayoutRoot.setVisibility(View.GONE);
                        ToastPresenter.show(TrialEndToLoginDialogActivity.this, R.string.toast_audio_need_pay);
                        finish();
                    }
                });
    }

}
