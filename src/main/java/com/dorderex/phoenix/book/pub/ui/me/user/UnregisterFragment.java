/*
 * Account-deletion screen showing the masked phone number and a button that opens the confirmation
 * dialog. Confirming calls the server while a loading dialog is shown. On success it clears the
 * refresh token and the stored download oid, shows a toast, then logs out through a
 * LogoutPresenter attached to this fragment. Once logout reports success, it stops and releases
 * any audio delegate and calls Router.gotoRecTab. The dialog and logout presenters are created in
 * onViewCreated, before the button can be tapped.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.AuthResponse;
import com.dorderex.phoenix.book.pub.global.LogoutPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.szcb.gpsy.R;

public class UnregisterFragment extends BaseFragment {
    private TextView mTvPhone;
    private View mBtnUnRegister;

    private UnregisterAccountDialogPresenter mDialogPresenter;
    private LogoutPresenter mLogoutPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unregister, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before initViews, which sets text and a listener on the views it
        // found.
        findViews(view);
        initViews();
        // The dialog presenter is created after the button listener is set, but before any tap can
        // call mDialogPresenter.show().
        initDialogPresenter();
        initLogoutPresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("注销账号");
        presenter.showBackButton();
    }

    private void findViews(View view) {
        mTvPhone = view.findViewById(R.id.tv_phone);
        mBtnUnRegister = view.findViewById(R.id.btn_unregister);
    }

    private void initViews() {
        mTvPhone.setText(User.getPhoneWithStar());
        mBtnUnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPresenter.show();
            }
        });
    }

    private void initDialogPresenter() {
        mDialogPresenter = new UnregisterAccountDialogPresenter(getBaseActivity());
        mDialogPresenter.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unregisterAccount();
            }
        });
    }

    private void initLogoutPresenter() {
        mLogoutPresenter = new LogoutPresenter();
        // Attached to this fragment under the tag "logoutPresenter" before any logout call can
        // happen.
        mLogoutPresenter.addToFragment(this, "logoutPresenter");
    }

    private void unregisterAccount(){
        showLoadingDialog();

        // Only onSuccess is overridden here, so failures are handled by PubObserver itself, which
        // is given this fragment.
        new UserApi().unregisterAccount().subscribe(new BaseApi.PubObserver<BaseResponse>(this) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                super.onSuccess(baseResponse);
                // The refresh token and download oid are cleared before logout starts, so they are
                // already gone when the logout flow runs.
                AuthResponse.clearRefreshToken();
                User.clearDownloadOid();

                ToastPresenter.show(getContext(),"账号注销成功");
                logout();
            }
        });
    }

    private void logout() {
        mLogoutPresenter.logout(new LogoutPresenter.LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // The audio is stopped only after logout succeeds, just before switching tabs.
                stopAudio();
                Router.gotoRecTab(getBaseActivity());
            }
        });
    }

    private void stopAudio(){
        // getAudioDelegate may return null when no player exists. Otherwise exit(true) runs before
        // release.
        BaseAudioDelegate delegate = AudioPlayerService.getAudioDelegate();
        if(delegate != null){
            delegate.exit(true);
            delegate.release();
        }
    }

    @Override
    protected String getBaiduStatName() {
        return "注销账号";
    }

    /**
     * Left empty and without a super call, so showing or hiding this fragment does nothing here,
     * and the base class's version of this method is not run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }
}
