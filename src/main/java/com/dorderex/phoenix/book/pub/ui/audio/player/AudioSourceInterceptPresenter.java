/*
 * Reacts when the audio delegate reports that playback of a chapter was intercepted, turning each
 * handled reason into a toast, a loading dialog or a purchase prompt. init builds the cashier, VIP
 * and two trial-end dialog presenters and only then registers the status listener, so the listener
 * can use them. For a paid chapter it shows either the VIP-only dialog or the price-and-VIP
 * dialog. Login checks, and for guests a new-comer prize lookup, decide whether a login dialog
 * comes first. release removes the listener.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.view.View;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPrizeConfigResponse;
import com.dorderex.phoenix.book.pub.ui.audio.trial.TrialEndToLoginDialogActivity;
import com.dorderex.phoenix.book.pub.ui.audio.trial.TrialEndToPayDialogForVipPresenter;
import com.dorderex.phoenix.book.pub.ui.audio.trial.TrialEndToPayDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 监听音频源拦截情况
 */
public class AudioSourceInterceptPresenter {
    private BaseActivity mActivity;
    private BaseAudioDelegate mAudioDelegate;
    private LoginPresenter mLoginPresenter;
    private TrialEndToPayDialogPresenter mTrialEndToPayDialogPresenter;
    private TrialEndToPayDialogForVipPresenter mTrialEndToPayDialogForVipPresenter;

    /**
     * Only the three reason codes below are handled; any other reason is ignored. The chapter is
     * taken from playList at playIndex, so an index outside the list would throw.
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onIntercepted(final List<BookChapter> playList, final int playIndex, int reason) {
            switch (reason) {
                case 9320:
                    //  需要付费
                    onAudioSourceIntercept(playList.get(playIndex));
                    break;
                case 8738:
                    //  无网络
                    ToastPresenter.showIfInForeground(mActivity, R.string.toast_audio_no_net);
                    break;
                case 4951:
                    //  加载中
                    mActivity.showLoadingDialog();
                    break;
            }
        }
    };
    //  CashierEntryPresenter
    private CashierEntryPresenter mCashierEntryPresenter;
    /**
     * Shared by every gotoCashier call in this class, so each completed cashier flow ends in the
     * same place.
     */
    private CashierEntryPresenter.PayCallback mPayCallback;

    //  VIPEntryPresenter
    private VipEntryPresenter.VipCallback mVipCallback;
    private VipEntryPresenter mVipEntryPresenter;

    public AudioSourceInterceptPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLoginPresenter(LoginPresenter presenter) {
        mLoginPresenter = presenter;
    }

    /**
     * Presenters are created before initAudioDelegate registers the listener, so an interception
     * arriving right after registration finds them set.
     */
    public void init(BaseAudioDelegate audioDelegate) {
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initTrialEndToLoginDialogPresenter();
        initTrialEndToPayDialogPresenter();
        initTrialEndToPayDialogForVipPresenter();
        initAudioDelegate(audioDelegate);
    }

    /**
     * The null check lets release run even if init never did, in which case there is nothing to
     * remove.
     */
    public void release() {
        if (null != mAudioDelegate) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(mActivity);

        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                // Routes to the buy list whether or not payment succeeded, since the flag is not
                // read.
                Router.gotoBuyList(mActivity, mLoginPresenter);
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(mActivity);

        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean success) {

            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initTrialEndToLoginDialogPresenter() {
    }


    private void initTrialEndToPayDialogPresenter() {
        mTrialEndToPayDialogPresenter = new TrialEndToPayDialogPresenter(mActivity);
    }

    private void initTrialEndToPayDialogForVipPresenter() {
        mTrialEndToPayDialogForVipPresenter = new TrialEndToPayDialogForVipPresenter(mActivity);
    }

    private void initAudioDelegate(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    private void onAudioSourceIntercept(final BookChapter audio) {
        // VIP-only chapters show the VIP dialog with vipPrice, and its price button goes straight
        // to the cashier without a login check in this class.
        if (audio.isVipForThisBook()) {
            //  only vip
            mTrialEndToPayDialogForVipPresenter.setOnPriceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCashierEntryPresenter.gotoCashier(audio.mediumId, mLoginPresenter, mPayCallback);
                }
            });
            mTrialEndToPayDialogForVipPresenter.show(audio.vipPrice);
        } else {
            //  price & vip
            mTrialEndToPayDialogPresenter.setOnPriceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest is sent through login first; after login it opens the book detail of
                    // the delegate's current mp3, not the cashier.
                    if (!User.isLogin()) {
                        mLoginPresenter.loginIntercept(new LoginPresenter.LoginCallbackAdapter() {
                            @Override
                            public void onLoginSuccess(boolean isAlreadyLogin) {
                                Router.gotoBookDetail(mActivity, mAudioDelegate.getCurrentMp3());
                            }
                        });
                        return;
                    }
                    mCashierEntryPresenter.gotoCashier(audio.mediumId, mLoginPresenter, mPayCallback);
                }
            });
            mTrialEndToPayDialogPresenter.setOnVipClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login gate as the price button, with the same book-detail destination
                    // after login.
                    if (!User.isLogin()) {
                        mLoginPresenter.loginIntercept(new LoginPresenter.LoginCallbackAdapter() {
                            @Override
                            public void onLoginSuccess(boolean isAlreadyLogin) {
                                Router.gotoBookDetail(mActivity, mAudioDelegate.getCurrentMp3());
                            }
                        });
                        return;
                    }
                    // Kid chapters go to the kid VIP page and others to the regular one; no
                    // callback is passed.
                    if (audio.isKid()) {
                        mVipEntryPresenter.gotoKidVip(mLoginPresenter, null);
                    } else {
                        mVipEntryPresenter.gotoVip(mLoginPresenter, null);
                    }
                }
            });

            if (User.isLogin()) {
                //  已登录：直接显示支付弹窗
                mTrialEndToPayDialogPresenter.show(audio.price);
            } else {
                //  未登录：查询新人奖励配置
                new SystemApi().getNewComerPrizeConfig()
                        .subscribe(new BaseApi.ObserverAdapter<GetNewComerPrizeConfigResponse>() {
                            // Every outcome of the lookup ends in a dialog: the pay dialog appears
                            // when the config is empty, when the login dialog cannot be shown, and
                            // on a request error.
                            @Override
                            public void onNext(
                                    GetNewComerPrizeConfigResponse body) {
                                if (!body.isEmpty()) {
                                    //  有新人奖励，尝试显示登录领取界面
                                    if (!TrialEndToLoginDialogActivity.show(mActivity)) {
                                        //  跳转不成功，还是显示常规的支付页
                                        mTrialEndToPayDialogPresenter.show(audio.price);
                                    }
                                } else {
                                    mTrialEndToPayDialogPresenter.show(audio.price);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed lookup falls back to the pay dialog after the adapter's
                                // default error handling has run.
                                mTrialEndToPayDialogPresenter.show(audio.price);
                            }
                        });
            }

        }
    }
}
