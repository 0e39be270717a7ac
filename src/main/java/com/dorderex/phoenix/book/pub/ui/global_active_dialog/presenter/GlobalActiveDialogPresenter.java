/*
 * Chooses and shows at most one promotional dialog for the channel page that owns this presenter.
 * The constructor maps the fragment's class to a page type and decides whether the new-comer
 * package check applies. Both public entry points lead to showActive. That method either asks the
 * server about the new-comer package or goes straight to the combined activity request. Both
 * requests answer asynchronously, and their callbacks open a dialog activity on the activity
 * captured at construction. The only state shared across calls is the first-load flag and the
 * new-comer record kept in preferences.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.ActiveApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.kid.ui.home.KidHomeFragment;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPackageResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.CouponActiveDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.InnerAdDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.NewComerPackageReceiveDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.ReceiveVipDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.SystemAlertDialogActivity;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.AudioBookChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.CourseChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.EBookChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.ExplainChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.PickChannelFragment;

public class GlobalActiveDialogPresenter {

    private BaseFragment mFragment;
    private BaseActivity mActivity;
    /**
     * Set by the first call to firstShowActive, so later calls on the same presenter do nothing.
     */
    private boolean mFirstLoaded = false;
    /**
     * Page type sent with the combined activity request: 1 to 6 for the six known fragment
     * classes. Any other fragment leaves it at 0 and also skips the new-comer check.
     */
    private int mPageType;
    private boolean mShouldCheckNewComer = false;

    public GlobalActiveDialogPresenter(BaseFragment fragment) {
        mFragment = fragment;
        init();
        // Every dialog is opened from a network callback using this activity, not the fragment.
        mActivity = mFragment.getBaseActivity();
    }

    private void init() {
        if (mFragment instanceof PickChannelFragment) {
            mPageType = 1;
            mShouldCheckNewComer = true;
        } else if (mFragment instanceof KidHomeFragment) {
            mPageType = 2;
            mShouldCheckNewComer = false;
        } else if (mFragment instanceof EBookChannelFragment) {
            mPageType = 3;
            mShouldCheckNewComer = false;
        } else if (mFragment instanceof ExplainChannelFragment) {
            mPageType = 4;
            mShouldCheckNewComer = false;
        } else if (mFragment instanceof CourseChannelFragment) {
            mPageType = 5;
            mShouldCheckNewComer = false;
        } else if (mFragment instanceof AudioBookChannelFragment) {
            mPageType = 6;
            mShouldCheckNewComer = false;
        }
    }

    /**
     * Runs showActive at most once per presenter instance, however often the page is shown.
     */
    public void firstShowActive() {
        if (mFirstLoaded) {
            return;
        }
        mFirstLoaded = true;
        showActive();
    }

    /**
     * Requests dialogs again only while PubApplication reports the app as not in the foreground.
     */
    public void backgroundShowActive() {
        if (!PubApplication.getApp().isForeGround()) {
            showActive();
        }
    }

    /**
     * The new-comer request is made only when all three hold: the page is PickChannelFragment, no
     * user is logged in, and the stored record is still false. Every other case goes straight to
     * the combined request.
     */
    private void showActive() {
        if (mShouldCheckNewComer) {
            if (!User.isLogin()) {
                if (!UserNewComerPackageRecordSpreader.readUserNewComerPackageRecord()) {
                    requestNewComerActive();// 如果未登录用户未曾领取过新人礼包, 则请求是否可领取
                    return;
                }
            }
        }
        requestFourInOneActive();
    }

    /**
     * 请求领取新人礼包
     */
    private void requestNewComerActive() {
        ActiveApi api = new ActiveApi();
        api.getNewComerPackage().subscribe(new BaseApi.ObserverAdapter<GetNewComerPackageResponse>() {
            @Override
            public void onNext(GetNewComerPackageResponse response) {
                if (response.isEmpty()) {
                    requestFourInOneActive();// 新人礼包完全领取完, 才去请求四合一活动
                } else {
                    // Once this record is true, later showActive calls skip the new-comer request
                    // even if the user never logs in.
                    UserNewComerPackageRecordSpreader.writeUserNewComerPackageRecord(true);// 曾经领取过新人礼包, 记录下来
                    NewComerPackageReceiveDialogActivity.show(mActivity, response.data);
                }
            }
        });
    }

    private void requestFourInOneActive() {
        ActiveApi api = new ActiveApi();
        // The page type lets the server return a different dialog for each channel. An empty
        // response shows nothing.
        api.getFourInOneActiveDialogInfo(mPageType).subscribe(new BaseApi.ObserverAdapter<GetFourInOneActiveDialogResponse>() {
            @Override
            public void onNext(GetFourInOneActiveDialogResponse response) {
                if (!response.isEmpty()) {
                    showFourInOneActiveDialog(response.data);
                }
            }
        });
    }

    private void showFourInOneActiveDialog(GetFourInOneActiveDialogResponse.FourInOneActiveDialogInfo info) {
        // Only one dialog is shown, chosen in fixed priority: coupon, then VIP gift, then in-app
        // ad, then system alert. If info has none of them, nothing is shown.
        if (info.hasCouponActive()) {
            // 显示福利优惠活动
            CouponActiveDialogActivity.show(mActivity, info.discountsMessage);
        } else if (info.hasReceiveVip()) {
            // 显示领取会员活动
            ReceiveVipDialogActivity.show(mActivity, info.giveVipActivityRecordBo);
        } else if (info.hasInnerAd()) {
            // 显示内部广告
            info.plugInAdvBo.popupId = info.id;
            // Copies the popup id onto the ad object in the response data before the dialog
            // receives it.
            InnerAdDialogActivity.show(mActivity, info.plugInAdvBo);
        } else if (info.hasSystemAlertInfo()) {
            // 显示系统弹窗
            SystemAlertDialogActivity.show(mActivity, info.messageVo.content);
        }
    }
}
