/*
 * Shows the e-book rights status on the channel page and opens the rights flow when the block is
 * tapped. The host injects the views, a LoginPresenter and a RightsEntryPresenter, and calls init
 * to attach the click listener. refreshRightsInfo shows fixed promotional text when no user is
 * logged in. Otherwise it requests the rights status and, on success, updates the locally stored
 * user and the two text views. show and hide only toggle the block's visibility.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetRightsInfoResponse;
import com.dorderex.phoenix.book.pub.ui.rights.RightsEntryPresenter;

/**
 * 书籍频道电子书权益状态Presenter
 */
public class BookChannelRightsInfoPresenter {

    // <editor-fold defaultstate="collapsed" desc="Variable define">
    private BaseFragment mFragment;

    private View mLayoutRightsInfo;
    private TextView mTvSubTitle;
    private TextView mBtnGotoRights;

    /**
     * Only passed along to RightsEntryPresenter on click, so it can handle the case where the user
     * is not logged in.
     */
    private LoginPresenter mLoginWithEventPresenter;
    /**
     * Must be set before the block is tapped, because the click handler calls it without a null
     * check.
     */
    private RightsEntryPresenter mRightsEntryPresenter;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructed">
    public BookChannelRightsInfoPresenter(BaseFragment fragment) {
        this.mFragment = fragment;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initialize">
    public void setLayoutRightsInfo(View layout) {
        this.mLayoutRightsInfo = layout;
    }

    public void setTvSubTitle(TextView tv) {
        this.mTvSubTitle = tv;
    }

    public void setBtnGotoRights(TextView tv) {
        this.mBtnGotoRights = tv;
    }

    public void setLoginWithEventPresenter(LoginPresenter loginWithEventPresenter) {
        this.mLoginWithEventPresenter = loginWithEventPresenter;
    }

    public void setRightsEntryPresenter(RightsEntryPresenter rightsEntryPresenter) {
        this.mRightsEntryPresenter = rightsEntryPresenter;
    }

    /**
     * 初始化
     */
    public void init() {
        // 设置监听
        mLayoutRightsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes null as the second argument to gotoEBookRightsIfLogin.
                mRightsEntryPresenter.gotoEBookRightsIfLogin(mLoginWithEventPresenter, null);
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data update">
    public void refreshRightsInfo() {
        // Logged-out users get fixed text and no network request.
        if (!User.isLogin()) { // 未登录
            mTvSubTitle.setText("海量电子书免费畅读");
            mBtnGotoRights.setText("立即开通");
            return;
        }

        // The result arrives asynchronously, so the texts keep their previous values until
        // onSuccess runs.
        requestRightsInfo();
    }

    public void show() {
        mLayoutRightsInfo.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayoutRightsInfo.setVisibility(View.GONE);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Utils">
    /**
     * 请求电子书权益信息
     */
    private void requestRightsInfo() {
        new SystemApi().getEBookRightsInfo()
                .subscribe(new BaseApi.PubObserver<GetRightsInfoResponse>(mFragment) {
                    @Override
                    public void onSuccess(GetRightsInfoResponse response) {
                        // super.onSuccess runs first so PubObserver's shared handling completes
                        // before this presenter's updates.
                        super.onSuccess(response);

                        // 同步状态到本地
                        User user = User.readUser();
                        user.isDzCard = response.data.isEBookRights();
                        user.writeUser();

                        // Subtitle and button text come from the server for logged-in users,
                        // replacing the fixed logged-out text.
                        mTvSubTitle.setText(response.data.getSubTitle());
                        mBtnGotoRights.setText(response.data.getBtnText());
                    }
                });
    }
    // </editor-fold>
}
