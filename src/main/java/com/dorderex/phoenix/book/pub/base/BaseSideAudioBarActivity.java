/*
 * Variant that shows a side audio bar instead of a bottom one. setContentView looks up the bar's
 * views, which are handed to SideAudioBarPlayerPresenter when the service connects. The presenter
 * is released on destroy. The scroll helpers exist but do nothing, so the side bar stays in place.
 */
package com.dorderex.phoenix.book.pub.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.SideAudioBarPlayerPresenter;
import com.dorderex.phoenix.book.pub.widget.RoundProgressBar;
import com.szcb.gpsy.R;

public abstract class BaseSideAudioBarActivity extends BaseBindAudioServiceActivity {

    private View mLayoutAudioBar;
    private ImageView mIvAudioBarCover;
    private ImageView mIvKidAudioBarCover;
    private ImageView mIvAudioBarPlay;
    private View mBtnAudioBarClose;
    private View mTvTrialEndTips;

    private View mBtnAudioBarPlay;
    private RoundProgressBar mPbAudioBarPlay;
    protected SideAudioBarPlayerPresenter mPlayerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerPresenter = new SideAudioBarPlayerPresenter(this);
    }

    /**
     * setContentViewWithTitle also goes through this overload, so the views are looked up on that
     * path too.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findViews();
    }

    private void findViews() {
        mLayoutAudioBar = findViewById(R.id.layout_audio_bar);
        mIvAudioBarCover = findViewById(R.id.iv_audio_bar_cover);
        mIvKidAudioBarCover = findViewById(R.id.iv_kid_audio_bar_cover);
        mIvAudioBarPlay = findViewById(R.id.iv_audio_bar_play);
        mBtnAudioBarClose = findViewById(R.id.btn_audio_bar_close);
        // Ids missing from the layout leave the matching fields null.
        mTvTrialEndTips = findViewById(R.id.tv_trial_end_tips);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        // Expects setContentView to have run before the service connects.
        mPlayerPresenter.setLayoutAudioBar(mLayoutAudioBar);
        mPlayerPresenter.setIvCover(mIvAudioBarCover);
        mPlayerPresenter.setIvKidCover(mIvKidAudioBarCover);
        mPlayerPresenter.setIvPlay(mIvAudioBarPlay);
        mPlayerPresenter.setBtnClose(mBtnAudioBarClose);
        mPlayerPresenter.setTvTrialEndTips(mTvTrialEndTips);
        mPlayerPresenter.init(audioDelegate);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy unbinds the service.
        mPlayerPresenter.release();
        super.onDestroy();
    }

    /**
     * Empty, so the same scroll hookup can be called on either bar type with no effect here.
     */
    public void fitForScrollView(NestedScrollView scrollView) {
    }

    public void fitForRecyclerView(RecyclerView recyclerView) {
    }
}
