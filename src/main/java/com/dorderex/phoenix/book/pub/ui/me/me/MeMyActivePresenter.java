/*
 * Wires the profile screen's invite, achievement and activity entries to navigation, and shows or
 * hides the activity entry and the invite caption based on fetched data. The owner passes in views
 * and the login presenter through setters, then calls init to attach click handlers.
 * refreshActiveInfo hides the activity entry for logged-out users. refreshAfterGetData stores the
 * activity URL, which the click handler reads when tapped.
 */
package com.dorderex.phoenix.book.pub.ui.me.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class MeMyActivePresenter {
    private BaseFragment mFragment;

    public MeMyActivePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    // view views
    private View mBtnInvite;
    private View mBtnActive;
    private View mBtnAchievement;
    private View mActiveLine;
    private TextView mTvInviteTitle;

    // data members
    private String mActiveUrl;

    // Presenter
    private LoginPresenter mLoginWithEventPresenter;


    // setter
    public void setBtnInvite(View btnInvite) {
        mBtnInvite = btnInvite;
    }

    public void setBtnActive(View btnActive) {
        mBtnActive = btnActive;
    }

    public void setBtnAchievement(View btnAchievement) {
        mBtnAchievement = btnAchievement;
    }

    public void setActiveLine(View activeLine) {
        mActiveLine = activeLine;
    }

    public void setTvInviteTitle(TextView tvInviteTitle) {
        mTvInviteTitle = tvInviteTitle;
    }

    public void setLoginWithEventPresenter(LoginPresenter loginWithEventPresenter) {
        mLoginWithEventPresenter = loginWithEventPresenter;
    }



    /**
     * Every view setter must run before this, or setOnClickListener fails on a null view. The
     * handlers read mFragment, mLoginWithEventPresenter and mActiveUrl through the outer instance
     * when clicked, so later changes to those fields take effect without calling init again.
     */
    public void init() {
        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoInviteFriends(mFragment, mLoginWithEventPresenter);
            }
        });
        mBtnAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoAchievements(mFragment, mLoginWithEventPresenter);
            }
        });
        mBtnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before refreshAfterGetData, or after it stored a null or empty URL, does
                // nothing.
                if (!TextUtils.isEmpty(mActiveUrl)) {
                    Router.gotoH5(mFragment, mActiveUrl);
                }
            }
        });
    }

    /**
     * Only hides the entry and its divider. Nothing here shows them again when logged in; that
     * happens only in refreshAfterGetData.
     */
    public void refreshActiveInfo() {
        if (!User.isLogin()) {
            mBtnActive.setVisibility(View.GONE);
            mActiveLine.setVisibility(View.GONE);
        }
    }

    public void refreshAfterGetData(String inviteReward, String activeUrl) {
        // The caption is hidden when there is no reward text, so any text set on the next line
        // stays invisible.
        mTvInviteTitle.setVisibility(!TextUtils.isEmpty(inviteReward) ? View.VISIBLE : View.GONE);
        mTvInviteTitle.setText("邀请好友可获得" + inviteReward);

        // Kept for the activity click handler, so the button always opens the URL from the latest
        // call.
        mActiveUrl = activeUrl;
        // The button and its divider use the same test, so the divider never shows without the
        // button.
        mBtnActive.setVisibility(!TextUtils.isEmpty(activeUrl) ? View.VISIBLE : View.GONE);
        mActiveLine.setVisibility(!TextUtils.isEmpty(activeUrl) ? View.VISIBLE : View.GONE);
    }

}
