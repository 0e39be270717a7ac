/*
 * Adds a bottom audio bar to a screen bound to the audio service. setContentView looks up the
 * bar's views. When the service connects, they are handed to BottomAudioBarPlayerPresenter and it
 * is initialised with the delegate. The presenter is released on destroy. The scroll helpers slide
 * the bar off screen while content scrolls forward and bring it back on reverse scrolling. A tag
 * on the bar's layout records whether it is hidden.
 */
package com.dorderex.phoenix.book.pub.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BottomAudioBarPlayerPresenter;
import com.dorderex.phoenix.book.pub.widget.RoundProgressBar;
import com.szcb.gpsy.R;

public abstract class BaseBottomAudioBarActivity extends BaseBindAudioServiceActivity {
    private View mLayoutAudioBar;
    private View mBtnAudioBarClose;
    private ImageView mIvAudioBarCover;
    private TextView mTvAudioBarName;
    private TextView mTvAudioBarMaxTime;
    private View mBtnAudioBarPlay;
    private ImageView mIvAudioBarPlay;
    private RoundProgressBar mPbAudioBarPlay;
    protected BottomAudioBarPlayerPresenter mPlayerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already requested the binding, but connection callbacks arrive later
        // on the main thread, so the presenter exists before onGetAudioDelegate runs.
        mPlayerPresenter = new BottomAudioBarPlayerPresenter(this);
    }

    /**
     * Only the layout-id overload is overridden. setContentViewWithTitle goes through it, but
     * setContentView(View) would leave every bar field null.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
        findViews();
    }

    /**
     * A layout without one of these ids leaves that field null, and the null is passed on to the
     * presenter.
     */
    private void findViews() {
        mLayoutAudioBar = findViewById(R.id.layout_audio_bar);
        mBtnAudioBarClose = findViewById(R.id.btn_audio_bar_close);
        mIvAudioBarCover = findViewById(R.id.iv_audio_bar_cover);
        mTvAudioBarName = findViewById(R.id.tv_audio_bar_name);
        mTvAudioBarMaxTime = findViewById(R.id.tv_audio_bar_max_time);
        mBtnAudioBarPlay = findViewById(R.id.btn_audio_bar_play);
        mIvAudioBarPlay = findViewById(R.id.iv_audio_bar_play);
        mPbAudioBarPlay = findViewById(R.id.pb_audio_bar_play);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        // Expects setContentView to have run before the service connects. Otherwise every view
        // passed here is null.
        mPlayerPresenter.setLayoutAudioBar(mLayoutAudioBar);
        mPlayerPresenter.setBtnClose(mBtnAudioBarClose);
        mPlayerPresenter.setIvCover(mIvAudioBarCover);
        mPlayerPresenter.setTvName(mTvAudioBarName);
        mPlayerPresenter.setTvMaxTime(mTvAudioBarMaxTime);
        mPlayerPresenter.setBtnPlay(mBtnAudioBarPlay);
        mPlayerPresenter.setIvPlay(mIvAudioBarPlay);
        mPlayerPresenter.setPbPlay(mPbAudioBarPlay);
        mPlayerPresenter.init(audioDelegate);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, which unbinds the audio service.
        mPlayerPresenter.release();
        super.onDestroy();
    }

    /**
     * 需要滚动时隐藏音频底部条则调用该方法
     */
    public void fitForScrollView(NestedScrollView scrollView) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive difference means the content moved toward its end, the same sign
                // convention as RecyclerView's dy.
                onScrolledVertically(scrollY - oldScrollY);
            }
        });
    }

    /**
     * 需要滚动时隐藏音频底部条则调用该方法
     */
    public void fitForRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onScrolledVertically(dy);
            }
        });
    }

    /**
     * The layout's tag holds a Boolean "hidden" flag, and a null tag means shown. For example,
     * dy=12 with no tag slides the bar down and sets the tag to true. A later dy=5 changes
     * nothing, and dy=-3 slides it back and sets false. dy=0 never changes state. The bar layout
     * must exist.
     */
    private void onScrolledVertically(int dy) {
        boolean hide = false;
        if (mLayoutAudioBar.getTag() != null) {
            hide = (boolean) mLayoutAudioBar.getTag();
        }

        if (dy > 0 && !hide) {
            // Shifts the bar down by its parent's full height, so it ends below the parent's
            // visible area.
            mLayoutAudioBar.animate().translationY(((View) mLayoutAudioBar.getParent()).getHeight());
            mLayoutAudioBar.setTag(true);
        } else if (dy < 0 && hide) {
            mLayoutAudioBar.animate().translationY(0);
            mLayoutAudioBar.setTag(false);
        }
    }
}
