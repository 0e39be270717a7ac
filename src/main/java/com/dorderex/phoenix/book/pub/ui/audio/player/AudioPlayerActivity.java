/*
 * Builds the audio player page by wiring one presenter per screen area to views from the layout.
 * onCreate sizes the cover and creates every presenter with its views, along with the shared login
 * and share presenters that several of them receive. The presenters that depend on playback get
 * the audio delegate later, in onGetAudioDelegate. After that the delegate's play list is synced
 * and an exposure event is logged. onDestroy releases them in turn, onResume re-reads favourite
 * and quit-timer state, and activity results are forwarded to the share presenter.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.ui.audio.list.PlayListPresenter;
import com.dorderex.phoenix.book.pub.ui.audio.quit_timer.QuitTimerPresenter;
import com.dorderex.phoenix.book.pub.ui.audio.speed_set.SpeedSetPresenter;
import com.szcb.gpsy.R;

/**
 * 音乐播放详情页面
 */
public class AudioPlayerActivity extends BaseBindAudioServiceActivity {

    /**
     * Assigned in initToolbar, not in onCreate; initToolbarRefreshPresenter passes this field on,
     * so it must already be set when that runs or the refresh presenter receives null.
     */
    private ToolbarPresenter mToolbarPresenter;

    /**
     * One login presenter is shared by the download, favourite and source-intercept presenters so
     * they all go through the same login flow.
     */
    private LoginPresenter mLoginPresenter;
    private MixSharePresenter mSharePresenter;

    private ToolbarRefreshPresenter mToolbarRefreshPresenter;
    private AudioInfoPresenter mAudioInfoPresenter;
    private ManuscriptEntryPresenter mManuscriptEntryPresenter;
    private AudioControllerPadPresenter mControllerPadPresenter;
    private DownloadEntryPresenter mDownloadEntryPresenter;
    private SpeedSetPresenter mSpeedSetPresenter;
    private FavoritePresenter mFavoritePresenter;
    private QuitTimerPresenter mQuitTimerPresenter;
    private PlayListPresenter mPlayListPresenter;
    private AudioSourceInterceptPresenter mSourceInterceptPresenter;

    /**
     * Order matters: views are resolved and the login and share presenters are built before the
     * presenters that receive them. No presenter touches playback yet, because the delegate only
     * arrives in onGetAudioDelegate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_audio_player);
        initViews();


        initLoginPresenter();
        initSharePresenter();
        initToolbarRefreshPresenter();
        initAudioInfoPresenter();

        initManuscriptEntryPresenter();
        initControllerPadPresenter();

        initDownloadEntryPresenter();
        initSpeedSetPresenter();
        initFavoritePresenter();
        initQuitTimerPresenter();

        initPlayListPresenter();
        initSourceInterceptPresenter();
    }

    /**
     * Re-reads favourite and quit-timer state on every return to the foreground, not just once at
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mFavoritePresenter.refreshFavorite();
        mQuitTimerPresenter.refreshChecked();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.audio_fold);
    }

    private void initViews() {
        fitStatusBarBgColor();

        //  封面区域为正方形，边长为屏幕宽度减去两侧边距
        View majorCoverWrap = findViewById(R.id.layout_info);
        Fidelity fidelity = FidelityApp.getInstance();
        // Side of the square cover is the screen width minus 20dp on each side, e.g. a 1080px
        // screen where 20dp is 60px gives 1080 - 120 = 960.
        double w = fidelity.getScreenWidth() - fidelity.dp2px(20) * 2;
        ViewGroup.LayoutParams params = majorCoverWrap.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating, e.g.
        // 959.6 becomes 960; width and height get the same value so the area stays square.
        params.height = params.width = (int) (w + 0.5);
        majorCoverWrap.setLayoutParams(params);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // Registered on the activity under a string tag; this same instance is then handed to the
        // other presenters.
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    /**
     * Gets the toolbar and share presenters it needs, so both must already exist, which is why it
     * follows initSharePresenter in onCreate.
     */
    private void initToolbarRefreshPresenter() {
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter();
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
    }

    /**
     * Only hands over the cover, badge, name and detail-entry views; the presenter has no audio to
     * show until init gives it the delegate.
     */
    private void initAudioInfoPresenter() {
        View v = findViewById(R.id.layout_major_cover);
        ImageView iv_cover = (ImageView) findViewById(R.id.iv_cover);
        ImageView iv_kid_cover = (ImageView) findViewById(R.id.iv_kid_cover);
        TextView tvDetailEntry = (TextView) findViewById(R.id.tv_detail_entry);
        ImageView ivIsGoodOrBestSelling = (ImageView) findViewById(R.id.iv_is_good_or_best_selling);
        TextView tvName = (TextView) findViewById(R.id.tv_name);

        mAudioInfoPresenter = new AudioInfoPresenter(this);
        mAudioInfoPresenter.setLayoutMajorCover(v);
        mAudioInfoPresenter.setIvCover(iv_cover);
        mAudioInfoPresenter.setIvKidCover(iv_kid_cover);
        mAudioInfoPresenter.setTvDetailEntry(tvDetailEntry);
        mAudioInfoPresenter.setIvIsGoodOrBestSelling(ivIsGoodOrBestSelling);
        mAudioInfoPresenter.setTvName(tvName);
    }

    private void initManuscriptEntryPresenter() {
        TextView btn_manuscript = (TextView) findViewById(R.id.btn_manuscript);

        mManuscriptEntryPresenter = new ManuscriptEntryPresenter(this);
        mManuscriptEntryPresenter.setBtnManuscript(btn_manuscript);
    }

    /**
     * Collects the progress row (time labels, two seek bars, trial marker) and the transport
     * buttons; the presenter binds them to playback once it gets the delegate.
     */
    private void initControllerPadPresenter() {
        TextView tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        SeekBar sb_bg = (SeekBar) findViewById(R.id.sb_bg);
        SeekBar sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        TextView tv_max_time = (TextView) findViewById(R.id.tv_max_time);
        View iv_trial_point = findViewById(R.id.iv_trial_point);

        ImageView btn_pre = (ImageView) findViewById(R.id.btn_pre);
        ImageView btn_play = (ImageView) findViewById(R.id.btn_play);
        ImageView btn_next = (ImageView) findViewById(R.id.btn_next);
        View btn_rewind = findViewById(R.id.btn_rewind);
        View btn_forward = findViewById(R.id.btn_forward);
        TextView tv_trial_tips = (TextView) findViewById(R.id.tv_trial_tips);

        mControllerPadPresenter = new AudioControllerPadPresenter(this);
        mControllerPadPresenter.setTvCurrentTime(tv_current_time);
        mControllerPadPresenter.setSbBg(sb_bg);
        mControllerPadPresenter.setSbProgress(sb_progress);
        mControllerPadPresenter.setTvMaxTime(tv_max_time);
        mControllerPadPresenter.setIvTrialPoint(iv_trial_point);

        mControllerPadPresenter.setBtnPre(btn_pre);
        mControllerPadPresenter.setBtnPlay(btn_play);
        mControllerPadPresenter.setBtnNext(btn_next);
        mControllerPadPresenter.setBtnRewind(btn_rewind);
        mControllerPadPresenter.setBtnForward(btn_forward);

        mControllerPadPresenter.setTvTrialTips(tv_trial_tips);
    }

    /**
     * The shared login presenter is attached because downloading is gated on login.
     */
    private void initDownloadEntryPresenter() {
        TextView btn_download = (TextView) findViewById(R.id.btn_download);

        mDownloadEntryPresenter = new DownloadEntryPresenter(this);
        mDownloadEntryPresenter.setBtnDownload(btn_download);
        mDownloadEntryPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initSpeedSetPresenter() {
        TextView btn_speed = (TextView) findViewById(R.id.btn_speed);

        mSpeedSetPresenter = new SpeedSetPresenter(this);
        mSpeedSetPresenter.setBtnSpeed(btn_speed);
    }

    private void initFavoritePresenter() {
        TextView btn_audio_fav = (TextView) findViewById(R.id.btn_audio_fav);

        mFavoritePresenter = new FavoritePresenter(this);
        mFavoritePresenter.setBtnAudioFav(btn_audio_fav);
        mFavoritePresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initQuitTimerPresenter() {
        TextView btn_quit_timer = (TextView) findViewById(R.id.btn_quit_timer);

        mQuitTimerPresenter = new QuitTimerPresenter(this);
        mQuitTimerPresenter.setBtnQuitTimer(btn_quit_timer);
        // Unlike the others, the quit-timer presenter is initialised here without a delegate, and
        // it is not passed one in onGetAudioDelegate.
        mQuitTimerPresenter.init();
    }

    private void initPlayListPresenter() {
        TextView btn_list = (TextView) findViewById(R.id.btn_list);

        mPlayListPresenter = new PlayListPresenter(this);
        mPlayListPresenter.setBtnList(btn_list);
    }

    /**
     * Has no views of its own; it reacts to interception events and shows toasts and dialogs,
     * using the shared login presenter.
     */
    private void initSourceInterceptPresenter() {
        mSourceInterceptPresenter = new AudioSourceInterceptPresenter(this);
        mSourceInterceptPresenter.setLoginPresenter(mLoginPresenter);
    }

    /**
     * Second stage of setup: each presenter built in onCreate, except the quit-timer one, gets the
     * delegate and starts listening to it. Then the delegate's mp3 list is synced, and the
     * exposure event uses the book and medium IDs of whatever getCurrentMp3 returns after that
     * sync.
     */
    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        mToolbarRefreshPresenter.init(delegate);
        mAudioInfoPresenter.init(delegate);
        mManuscriptEntryPresenter.init(delegate);
        mControllerPadPresenter.init(delegate);

        mDownloadEntryPresenter.init(delegate);
        mSpeedSetPresenter.init(delegate);
        mFavoritePresenter.init(delegate);
        mPlayListPresenter.init(delegate);
        mSourceInterceptPresenter.init(delegate);

        delegate.syncMp3List();
        StatisticsSetPresenter.audio_player.setContentExposureEvent(delegate.getCurrentMp3().bookId, delegate.getCurrentMp3().mediumId);
    }

    /**
     * Releases the ten presenters built in onCreate, other than the login and share ones, before
     * handing on to the base class.
     */
    @Override
    protected void onDestroy() {
        mToolbarRefreshPresenter.release();
        mAudioInfoPresenter.release();
        mManuscriptEntryPresenter.release();
        mControllerPadPresenter.release();
        mDownloadEntryPresenter.release();
        mSpeedSetPresenter.release();
        mFavoritePresenter.release();
        mQuitTimerPresenter.release();
        mPlayListPresenter.release();
        mSourceInterceptPresenter.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share presenter as well as to the base class.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPendingTransitionFlag() {
        // Overrides the transition flag that the base activity uses for this page.
        return "raise";
    }
}
