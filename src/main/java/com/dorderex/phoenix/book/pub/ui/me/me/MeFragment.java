/*
 * Runs the Me tab. It creates three shared entry presenters, hands them to the header, content and
 * activity presenters and to the wallet buttons, and refreshes everything whenever the tab becomes
 * visible. Each refresh first draws from local state. For a logged-in user it then fetches the
 * user info, which updates every section and in turn starts the invite reward request for the
 * activity section. The download count is read separately from local data. MainActivity switches
 * tabs with hide and show, so visibility is tracked through both onResume and onHiddenChanged.
 */
package com.dorderex.phoenix.book.pub.ui.me.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetInviteFriendsPrizeConfigResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMyUserInfoResponse;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.rights.RightsEntryPresenter;
import com.dorderex.phoenix.book.pub.util.NetworkUtils;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 我的标签：头部（MeMyBasePresenter）、我的内容（MeMyContentPresenter）、活动入口（MeMyActivePresenter）
 * 和钱包、订单等入口；每次可见时刷新，已登录时从服务器取用户信息。
 */
public class MeFragment extends BaseFragment {

    /**
     * Passed to every section and to each wallet route, so they all share one instance.
     */
    private LoginPresenter mLoginWithEventPresenter;
    private VipEntryPresenter mVipEntryPresenter;
    private RightsEntryPresenter mRightsEntryPresenter;

    private MeMyBasePresenter mBasePresenter;
    private MeMyContentPresenter mContentPresenter;
    private MeMyActivePresenter mActivePresenter;

    private TextView mTvCoin;
    private TextView mTvCouponCount;
    private TextView mTvMessageCount;

    @Override
    protected String getBaiduStatName() {
        return "我的";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status bar styling is applied at creation and again each time the tab is shown.
        setStatusBarTextColorGray();
        fitStatusBarBgColor();
        // 入口 presenter 要在各区块 presenter 之前创建，区块通过 setter 拿到它们
        initEntryPresenters();
        initBasePresenter(view);
        initContentPresenter(view);
        initActivePresenter(view);
        initWalletEntries(view);
    }

    private void initEntryPresenters() {
        mLoginWithEventPresenter = new LoginPresenter();
        // Each entry presenter is attached to this fragment under its own tag.
        mLoginWithEventPresenter.addToFragment(this, "loginWithEventPresenter");
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToFragment(this, "vipEntryPresenter");
        mRightsEntryPresenter = new RightsEntryPresenter();
        mRightsEntryPresenter.addToFragment(this, "rightsEntryPresenter");
    }

    private void initBasePresenter(View view) {
        mBasePresenter = new MeMyBasePresenter(this);
        mBasePresenter.setBtnQrCode(view.findViewById(R.id.btn_qrcode));
        mBasePresenter.setBtnSettings(view.findViewById(R.id.btn_settings));
        mBasePresenter.setIvHead((ImageView) view.findViewById(R.id.iv_head));
        mBasePresenter.setTvName((TextView) view.findViewById(R.id.tv_name));
        mBasePresenter.setBtnRightsVipMajor((ImageView) view.findViewById(R.id.btn_rights_vip_major));
        mBasePresenter.setBtnRightsVipKid((ImageView) view.findViewById(R.id.btn_rights_vip_kid));
        mBasePresenter.setBtnRightsEBook((ImageView) view.findViewById(R.id.btn_rights_e_book));
        mBasePresenter.setBtnEditUser(view.findViewById(R.id.btn_edit_user));
        mBasePresenter.setLayoutVipMajor(view.findViewById(R.id.layout_vip_major));
        mBasePresenter.setLayoutVipKid(view.findViewById(R.id.layout_vip_kid));
        mBasePresenter.setTvVipMajor((TextView) view.findViewById(R.id.tv_vip_major));
        mBasePresenter.setTvVipKid((TextView) view.findViewById(R.id.tv_vip_kid));
        mBasePresenter.setLoginWithEventPresenter(mLoginWithEventPresenter);
        mBasePresenter.setVipEntryPresenter(mVipEntryPresenter);
        mBasePresenter.setRightsEntryPresenter(mRightsEntryPresenter);
        // init runs after every setter, so the presenter already has all its views and entry
        // presenters when it starts.
        mBasePresenter.init();
    }

    private void initContentPresenter(View view) {
        mContentPresenter = new MeMyContentPresenter(this);
        mContentPresenter.setBtnFavorite(view.findViewById(R.id.btn_favorite));
        mContentPresenter.setBtnComment(view.findViewById(R.id.btn_comment));
        mContentPresenter.setBtnHistory(view.findViewById(R.id.btn_history));
        mContentPresenter.setBtnDownload(view.findViewById(R.id.btn_download));
        mContentPresenter.setTvFavoriteCount((TextView) view.findViewById(R.id.tv_favorite_count));
        mContentPresenter.setTvCommentCount((TextView) view.findViewById(R.id.tv_comment_count));
        mContentPresenter.setTvHistoryCount((TextView) view.findViewById(R.id.tv_history_count));
        mContentPresenter.setTvDownloadCount((TextView) view.findViewById(R.id.tv_download_count));
        mContentPresenter.setLoginWithEventPresenter(mLoginWithEventPresenter);
        mContentPresenter.init();
    }

    private void initActivePresenter(View view) {
        mActivePresenter = new MeMyActivePresenter(this);
        mActivePresenter.setBtnInvite(view.findViewById(R.id.btn_invite));
        mActivePresenter.setBtnActive(view.findViewById(R.id.btn_active));
        mActivePresenter.setBtnAchievement(view.findViewById(R.id.btn_achievement));
        mActivePresenter.setActiveLine(view.findViewById(R.id.v_active_line));
        mActivePresenter.setTvInviteTitle((TextView) view.findViewById(R.id.tv_invite_title));
        mActivePresenter.setLoginWithEventPresenter(mLoginWithEventPresenter);
        mActivePresenter.init();
    }

    /**
     * Keeps the coin and badge views for refreshData and requestMyUserInfo, and routes each wallet
     * button through Router.
     */
    private void initWalletEntries(View view) {
        mTvCoin = view.findViewById(R.id.tv_coin);
        mTvCouponCount = view.findViewById(R.id.tv_coupon_count);
        mTvMessageCount = view.findViewById(R.id.tv_message_count);
        view.findViewById(R.id.btn_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each wallet route gets the shared login presenter along with this fragment.
                Router.gotoMyCoin(MeFragment.this, mLoginWithEventPresenter);
            }
        });
        view.findViewById(R.id.btn_coupons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoMyCoupons(MeFragment.this, mLoginWithEventPresenter);
            }
        });
        view.findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoMyOrder(MeFragment.this, mLoginWithEventPresenter);
            }
        });
        view.findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoMyMessage(MeFragment.this, mLoginWithEventPresenter);
            }
        });
        view.findViewById(R.id.btn_redeem_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoRedeemCode(MeFragment.this, mLoginWithEventPresenter);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 隐藏时不刷新，显示时由 onHiddenChanged 刷新
        if (!isHidden()) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Status bar text color applies to the whole window, so it is set again each time this
            // tab is shown.
            setStatusBarTextColorGray();
            refreshData();
        }
    }

    /**
     * 先按本地登录状态显示，登录用户再取服务器上的信息；下载数是本地数据，未登录且联网时不显示
     */
    private void refreshData() {
        // The local refresh comes first, so the page matches the current login state before any
        // response arrives.
        mBasePresenter.refreshBaseInfo();
        mContentPresenter.refreshContentInfo();
        mActivePresenter.refreshActiveInfo();
        if (User.isLogin()) {
            requestMyUserInfo();
        } else {
            // When logged out, the coin text is blanked and both count badges are hidden, since no
            // server data is requested.
            mTvCoin.setText("");
            mTvCouponCount.setVisibility(View.GONE);
            mTvMessageCount.setVisibility(View.GONE);
        }
        // Example: a logged-in user gets the count requested, and so does a logged-out user who is
        // offline. A logged-out user who is online does not, and refreshDownloadBookCount is not
        // called.
        if (User.isLogin() || !NetworkUtils.isNetConnected(getContext())) {
            requestDownloadBookCount();
        }
    }

    private void requestMyUserInfo() {
        // Called on every visible refresh while logged in, so each show of the tab sends a fresh
        // request.
        new UserApi().getMyUserInfo().subscribe(new BaseApi.PubObserver<GetMyUserInfoResponse>(this) {
            @Override
            public void onSuccess(GetMyUserInfoResponse response) {
                super.onSuccess(response);
                // An empty response leaves the sections as refreshData drew them and skips the
                // reward request.
                if (response.isEmpty()) {
                    return;
                }
                mBasePresenter.refreshBaseInfoAfterGetData(response);
                mBasePresenter.refreshVipInfoAfterGetData(response);
                // Favorite, comment and history counts come from the server. The download count is
                // set separately from local data.
                mContentPresenter.refreshAfterGetData(response.data.favoriteCount, response.data.commentsCount, response.data.usageHistoryCount);
                mTvCoin.setText(response.data.balance);
                showCount(mTvCouponCount, response.data.couponCount);
                showCount(mTvMessageCount, response.data.msgCount);
                // The reward request runs only after user info arrives, because it needs the
                // activity URL from this response.
                requestInviteFriendsPrizeConfig(response.data.distributionActivityUrl);
            }
        });
    }

    /**
     * 邀请奖励文案，取到后和活动链接一起交给活动入口
     */
    private void requestInviteFriendsPrizeConfig(final String activeUrl) {
        // Both outcomes are handled here, so the activity section always gets refreshed once user
        // info has loaded.
        new SystemApi().getInviteFriendsPrizeConfig().subscribe(new BaseApi.ObserverAdapter<GetInviteFriendsPrizeConfigResponse>() {
            @Override
            public void onNext(GetInviteFriendsPrizeConfigResponse response) {
                // Only a successful, non-empty response passes its text on; otherwise the text is
                // null. The activity URL is passed either way.
                boolean hasReward = response != null && response.state && !response.isEmpty();
                mActivePresenter.refreshAfterGetData(hasReward ? response.data : null, activeUrl);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error the entry still gets the URL, with no reward text.
                mActivePresenter.refreshAfterGetData(null, activeUrl);
            }
        });
    }

    private void requestDownloadBookCount() {
        // Reads the locally downloaded books. Only onNext is handled, so a failure leaves the
        // shown count unchanged.
        DownloadBookApi.getDownloadBook().subscribe(new BaseApi.ObserverAdapter<List<Book>>() {
            @Override
            public void onNext(List<Book> books) {
                // The list size is widened to long for the presenter.
                mContentPresenter.refreshDownloadBookCount((long) books.size());
            }
        });
    }

    private void showCount(TextView tvCount, int count) {
        // Zero or a negative count hides the badge, while 3 shows it with the text 3. The text is
        // set even while the badge is hidden.
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvCount.setText(String.valueOf(count));
    }
}
