/*
 * Shows the ad saved by the splash page and counts down three seconds on the skip button. It
 * leaves for the main page when the countdown ends, or on skip, back or an ad click. The countdown
 * runnable, the skip and back handlers and clickAd all end in gotoMain, where mIsLeaving lets only
 * the first of them navigate and finish. The Handler callback is removed there, and again in
 * onDestroy for a page destroyed some other way.
 */
package com.dorderex.phoenix.book.pub.ui.host.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Ad;
import com.szcb.gpsy.R;

/**
 * 开屏广告：展示启动页保存的广告，倒计时结束或点跳过进主页；点广告先进主页再打开广告目标，返回时回到主页
 */
public class AdActivity extends BaseActivity {

    private static final int AD_SECONDS = 3;

    private TextView mBtnSkip;
    /**
     * Counts down from AD_SECONDS. With 3 the button first reads 3, then 2 and 1 at one-second
     * ticks, and the third tick reaches 0 and leaves.
     */
    private int mSecondsLeft = AD_SECONDS;
    private boolean mIsLeaving = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                gotoMain();
            } else {
                mBtnSkip.setText("跳过 " + mSecondsLeft);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        final Ad ad = Ad.readAd();
        // With no saved ad the page leaves at once and returns before mBtnSkip is set or the
        // countdown is posted, so the runnable never touches a null button.
        if (ad == null) {
            gotoMain();
            return;
        }

        ImageView ivAd = findViewById(R.id.iv_ad);
        ImageLoader.loadImageInBanner(this, ivAd, ad.getAdImageUrl());
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAd(ad);
            }
        });

        mBtnSkip = findViewById(R.id.btn_skip);
        mBtnSkip.setText("跳过 " + mSecondsLeft);
        mBtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMain();
            }
        });
        mHandler.postDelayed(mCountDown, 1000);
    }

    private void clickAd(Ad ad) {
        if (mIsLeaving) {
            return;
        }
        new HomeApi().addAdClickCount(ad.id).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
            }
        });
        // Opening the main page before the ad target puts main beneath the target, so backing out
        // of the target lands on main. The click-count request is sent without waiting, and its
        // result is ignored.
        gotoMain();
        Router.adRoute(this, ad);
    }

    private void gotoMain() {
        if (mIsLeaving) {
            return;
        }
        mIsLeaving = true;
        mHandler.removeCallbacks(mCountDown);
        Router.gotoMain(this);
        finish();
    }

    /**
     * 广告页不能返回到启动页
     */
    @Override
    public void onBackPressed() {
        gotoMain();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCountDown);
        super.onDestroy();
    }

    @Override
    protected String getPendingTransitionFlag() {
        return "fade";
    }
}
