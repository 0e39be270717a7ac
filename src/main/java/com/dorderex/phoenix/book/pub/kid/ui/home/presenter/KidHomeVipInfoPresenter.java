/*
 * Fills the kid home page's VIP card, either with fixed logged-out text and the default head image
 * or with the user's kid-VIP status fetched from the server. refreshVipInfo chooses by login
 * state; a fetch also saves the returned VIP flags into the stored User before updating the head
 * image, subtitle and button. Taps on the card go to VipEntryPresenter together with the login
 * presenter.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetVipInfoResponse;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

public class KidHomeVipInfoPresenter {

    private BaseFragment mFragment;

    public KidHomeVipInfoPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    private View mLayoutVipInfo;
    private ImageView mIvHead;
    private TextView mTvSubTitle;
    private TextView mBtnGotoVip;

    private LoginPresenter mLoginWithEventPresenter;
    private VipEntryPresenter mVipEntryPresenter;

    public void setLayoutVipInfo(View layoutVipInfo) {
        mLayoutVipInfo = layoutVipInfo;
    }

    public void setIvHead(ImageView ivHead) {
        mIvHead = ivHead;
    }

    public void setTvSubTitle(TextView tvSubTitle) {
        mTvSubTitle = tvSubTitle;
    }

    public void setBtnGotoVip(TextView btnGotoVip) {
        mBtnGotoVip = btnGotoVip;
    }

    public void setLoginWithEventPresenter(LoginPresenter loginWithEventPresenter) {
        mLoginWithEventPresenter = loginWithEventPresenter;
    }

    public void setVipEntryPresenter(VipEntryPresenter vipEntryPresenter) {
        mVipEntryPresenter = vipEntryPresenter;
    }

    /**
     * The two presenters are read only at click time, so they may be set after init but before the
     * first tap; the layout setter must run before init.
     */
    public void init() {
        mLayoutVipInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVipEntryPresenter.gotoKidVipIfLogin(mLoginWithEventPresenter, null);
            }
        });
    }

    /**
     * 根据用户登录状态，刷新VIP信息
     */
    public void refreshVipInfo() {
        if (User.isLogin()) {
            requestVipInfo();
        } else {
            // Restores the same strings the fetch uses for a non-kid-VIP user, so refreshing after
            // logout drops any shown expiry date.
            mIvHead.setImageResource(R.drawable.head_default);
            mTvSubTitle.setText("免费听故事，学习精品课堂");
            mBtnGotoVip.setText("立即开通");
        }
    }

    public void show() {
        mLayoutVipInfo.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayoutVipInfo.setVisibility(View.GONE);
    }

    private void requestVipInfo() {
        new SystemApi().getVipInfo().subscribe(new BaseApi.PubObserver<GetVipInfoResponse>(mFragment) {
            @Override
            public void onSuccess(GetVipInfoResponse response) {
                super.onSuccess(response);
                // Both flags are saved, but only isKidVip drives this card; the user is read again
                // after writing to get the head picture URL.
                User user = User.readUser();
                user.isVip = response.data.isVip;
                user.isKidVip = response.data.isKidVip;
                user.writeUser();
                ImageLoader.loadHead(mFragment.getBaseActivity(), mIvHead, User.readUser().picture);
                // For a kid VIP the subtitle joins the fixed prefix, kidValidDate and the expiry
                // suffix, and the button gets the other label; otherwise both fall back to the
                // logged-out strings.
                mTvSubTitle.setText(response.data.isKidVip ? "VIP权益 " + response.data.kidValidDate + "到期" : "免费听故事，学习精品课堂");
                mBtnGotoVip.setText(response.data.isKidVip ? "查看权益" : "立即开通");
            }
        });
    }

}
