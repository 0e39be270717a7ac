/*
 * Shows the introduction tab of the book detail screen: an HTML intro in a WebView, a
 * recommended-audio bar and a row of medium entry buttons. onViewCreated looks up the views and
 * builds the audio and entry presenters. showIntroduction then feeds one Book to all three parts,
 * so it must run after the view exists. The host also forwards configuration changes, back presses
 * and pauses so that a fullscreen web video can be left and local audio stopped.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.h5.VideoFullScreenPresenter;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;
import com.dorderex.phoenix.book.pub.widget.RoundProgressBar;
import com.szcb.gpsy.R;

/**
 * 《图书详情》页面·导读Fragment
 */
public class IntroductionFragment extends BaseFragment {
    /* 由外部传递进来的Presenter */
    private LoginPresenter mLoginPresenter;

    /* 导读-WebView */
    private WebView mWvHtml;
    /* 视频·全屏播放相关Presenter */
    private VideoFullScreenPresenter mVideoFullScreenPresenter;

    /* 媒介Presenter */
    private MediumEntryPresenter mMediumEntryPresenter;
    /* 导读-推荐听书·仅播放相关Presenter */
    private DetailRecAudioPlayPresenter mRecAudioPlayPresenter;

    /**
     * Must run before onViewCreated, since initMediumEntryPresenter copies mLoginPresenter at that
     * point and a later call would not reach the entry presenter. The callback is set on the
     * shared presenter itself, so a null loginPresenter throws here.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        mLoginPresenter = loginPresenter;
        mLoginPresenter.setLoginCallback(loginCallback);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_introduction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The WebView is looked up first; each presenter is built only after its views exist.
        initViews(view);
        initRecAudioPlayPresenter(view);
        initMediumEntryPresenter(view);
    }

    private void initViews(View v) {
        mWvHtml = (WebView) v.findViewById(R.id.wv);
    }

    private void initRecAudioPlayPresenter(View v) {
        View layoutRecAudioBar = v.findViewById(R.id.layout_detail_rec_audio_bar);
        ImageView ivPlay = (ImageView) v.findViewById(R.id.iv_detail_rec_audio_bar_play);
        RoundProgressBar pbPlay = (RoundProgressBar) v.findViewById(R.id.pb_detail_rec_audio_bar_play);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_detail_rec_title);
        TextView tvDuration = (TextView) v.findViewById(R.id.tv_detail_rec_duration);
        TextView tvTimes = (TextView) v.findViewById(R.id.tv_detail_rec_play_times);

        // The presenter is bound to the host activity. It receives every bar view before
        // initLocalPageAudioDelegate runs, so that call sees a complete set.
        mRecAudioPlayPresenter = new DetailRecAudioPlayPresenter(getBaseActivity(), false);
        mRecAudioPlayPresenter.setLayoutRecAudioBar(layoutRecAudioBar);
        mRecAudioPlayPresenter.setIvPlay(ivPlay);
        mRecAudioPlayPresenter.setPbPlay(pbPlay);
        mRecAudioPlayPresenter.setTvTitle(tvTitle);
        mRecAudioPlayPresenter.setTvDuration(tvDuration);
        mRecAudioPlayPresenter.setTvTimes(tvTimes);

        mRecAudioPlayPresenter.initLocalPageAudioDelegate();
    }

    private void initMediumEntryPresenter(View v) {
        View layoutEntry = v.findViewById(R.id.layout_entry);
        View btnPBookEntry = v.findViewById(R.id.btn_p_book_entry);
        View btnEBookEntry = v.findViewById(R.id.btn_e_book_entry);
        View btnAudioBookEntry = v.findViewById(R.id.btn_audio_book_entry);
        View btnExplainEntry = v.findViewById(R.id.btn_explain_entry);
        View btnPdfEntry = v.findViewById(R.id.btn_pdf_entry);
        View btnHeadlineEntry1 = v.findViewById(R.id.btn_headline_entry1);
        View btnHeadlineEntry2 = v.findViewById(R.id.btn_headline_entry2);

        // Casts the host to BaseActivity, so this fragment only works inside one.
        mMediumEntryPresenter = new MediumEntryPresenter(((BaseActivity) getActivity()));
        mMediumEntryPresenter.setLayoutEntry(layoutEntry);
        mMediumEntryPresenter.setBtnPBookEntry(btnPBookEntry);
        mMediumEntryPresenter.setBtnEBookEntry(btnEBookEntry);
        mMediumEntryPresenter.setBtnAudioBookEntry(btnAudioBookEntry);
        mMediumEntryPresenter.setBtnExplainEntry(btnExplainEntry);
        mMediumEntryPresenter.setBtnPdfEntry(btnPdfEntry);
        mMediumEntryPresenter.setBtnHeadlineEntry1(btnHeadlineEntry1);
        mMediumEntryPresenter.setBtnHeadlineEntry2(btnHeadlineEntry2);
        mMediumEntryPresenter.setLoginPresenter(mLoginPresenter);
    }

    /**
     * All three parts depend on presenters created in onViewCreated, so calling this earlier
     * throws. showDetailsWebView calls a method on book directly, so a null book is not accepted.
     */
    public void showIntroduction(Book book) {
        mRecAudioPlayPresenter.showDataAfterGetData(book);// 处理导读-推荐听书
        showDetailsWebView(book);// 处理导读
        mMediumEntryPresenter.showMediumEntryDelayed(book);// 处理媒介入口列表
    }

    private void showDetailsWebView(Book book) {
        // The WebView is only shown and loaded when the formatted details are non-empty; otherwise
        // it keeps its layout visibility and no fullscreen presenter is created. Each call with
        // details builds a fresh fullscreen presenter and settings object.
        if (!TextUtils.isEmpty(book.getFormattedBookDetails())) {
            mWvHtml.setVisibility(View.VISIBLE);

            BaseActivity baseActivity = getBaseActivity();
            mVideoFullScreenPresenter = new VideoFullScreenPresenter(baseActivity);// 初始化视频全屏播放功能
            // The activity's root content frame serves as the container, so a fullscreen video can
            // cover the whole screen rather than just this fragment.
            ViewGroup layoutVideoContainer =
                    (ViewGroup) baseActivity.findViewById(android.R.id.content);
            mVideoFullScreenPresenter.setLayoutVideoContainer(layoutVideoContainer);
            mVideoFullScreenPresenter.setWebView(mWvHtml);

            WebViewSettingsPresenter webViewSettingsPresenter =
                    new WebViewSettingsPresenter(getBaseActivity());
            webViewSettingsPresenter.setWebView(mWvHtml);
            webViewSettingsPresenter.setShouldResetImageSize(true);
            webViewSettingsPresenter.setVideoFullScreenPresenter(mVideoFullScreenPresenter);
            webViewSettingsPresenter.initWebViewSettings();

            // Loads only after the settings are applied, so the content is rendered under them.
            H5Util.loadData(mWvHtml, book.getFormattedBookDetails());
        }
    }

    /**
     * Empty on purpose here: hiding or showing the tab neither pauses audio nor touches the
     * WebView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the local audio whenever the fragment leaves the foreground.
        mRecAudioPlayPresenter.pauseAudioInLocalMode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // mVideoFullScreenPresenter exists only after showDetailsWebView found non-empty details,
        // hence the null check.
        if (mVideoFullScreenPresenter != null) {
            mVideoFullScreenPresenter.onConfigurationChanged(newConfig);
        }
    }

    public boolean onBackPressed() {
        // Only SCREEN_ORIENTATION_SENSOR_LANDSCAPE counts as landscape here; any other requested
        // orientation, including other landscape modes, gives false.
        boolean isLandscape = getActivity().getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        if (isLandscape) {
            if (mVideoFullScreenPresenter != null) {
                mVideoFullScreenPresenter.onHideCustomView();
            }
        }

        // Returns true whenever that orientation is requested, even if no fullscreen presenter
        // existed to exit, so true means the press was taken as leaving landscape.
        return isLandscape;
    }

}
