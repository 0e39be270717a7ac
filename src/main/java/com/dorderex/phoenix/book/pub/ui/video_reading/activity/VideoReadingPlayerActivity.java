/*
 * Plays a group of videos. It reads mediumId and isFromColumn from the intent, fetches the group
 * for that id, and converts it into one MP4 list shared by a VideoDelegate30 and by the
 * controller, cover, info, favorite, like and select helpers, then starts at the matching video.
 * Status events from the delegate feed play statistics and advance to the next video on
 * completion. An interceptor checks every selection: a book that cannot play yet triggers a
 * resource request, and the same index is selected again once a play URL arrives.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.api.VideoReadingApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoDelegate30;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoErrorCoverDelegate23;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoFocusDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoLoadingCoverDelegate20;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoSourceInterceptor;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.common.video.player.PlayerFactory;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceResponse;
import com.dorderex.phoenix.book.pub.ui.video_reading.delegate.VideoReadingControllerDelegate;
import com.dorderex.phoenix.book.pub.ui.video_reading.model.VideoReadingMP4;
import com.dorderex.phoenix.book.pub.ui.video_reading.presenter.VideoReadingFavoritePresenter;
import com.dorderex.phoenix.book.pub.ui.video_reading.presenter.VideoReadingInfoPresenter;
import com.dorderex.phoenix.book.pub.ui.video_reading.presenter.VideoReadingLikePresenter;
import com.dorderex.phoenix.book.pub.ui.video_reading.presenter.VideoReadingPlayerSelectPresenter;
import com.dorderex.phoenix.book.pub.ui.video_reading.widget.VideoReadingGestureCover;
import com.dorderex.phoenix.book.pub.ui.video_reading.widget.VideoReadingTextureView;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明： 视频读书播放页。按 mediumId 取回同组的全部视频，从该视频开始播放，播完自动播下一个。
 */
public class VideoReadingPlayerActivity extends BaseActivity {

    /**
     * Defaults to 0 when the intent has no extra; used both for the detail request and to find the
     * starting video.
     */
    private long mMediumId;
    private boolean mIsFromColumn;

    /**
     * Built once per response and handed by reference to the delegate and every helper, so the
     * delegate's current index addresses the same entry everywhere.
     */
    private ArrayList<VideoReadingMP4> mMp4List;
    private VideoDelegate30 mVideoDelegate;
    private VideoFocusDelegate mFocusDelegate;

    private LoginPresenter mLoginPresenter;
    private VideoReadingFavoritePresenter mFavoritePresenter;

    /**
     * 正在请求播放地址时，其他选择一律忽略
     */
    private boolean mIsBusying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediumId = getIntent().getLongExtra("mediumId", 0);
        mIsFromColumn = getIntent().getBooleanExtra("isFromColumn", false);
        setContentViewWithTitle(R.layout.activity_video_reading_player);
        initLoginPresenter();
        requestVideoBookDetail();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setLeftButton(R.drawable.back_white);
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // Created before the player exists because the favorite presenter receives it later and
        // the login callback refreshes that presenter.
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginPresenter.setLoginCallback(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // 登录后重新读取当前视频的收藏状态
                if (mFavoritePresenter != null) {
                    mFavoritePresenter.refreshFavorite();
                }
            }
        });
    }

    private void requestVideoBookDetail() {
        showLoadingDialog();
        new VideoReadingApi().getVideoBookDetail(mMediumId)
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        // An empty response builds no player, leaving mVideoDelegate null;
                        // onDestroy relies on that null check.
                        if (!response.isEmpty()) {
                            initPlayer(response.data);
                        }
                    }
                });
    }

    /**
     * 从列表中 mediumId 相同的那个视频开始，没有时从第一个开始。
     */
    private void initPlayer(List<Book> bookList) {
        // startIndex below is found in bookList but used as an index into mMp4List, so this relies
        // on the conversion keeping one entry per book in the same order.
        mMp4List = VideoReadingMP4.convertVideoReadingMp4List(bookList);
        // Example: mediumIds [5, 9, 12] with mMediumId 9 give startIndex 1; mMediumId 7 matches
        // nothing and playback starts at 0.
        int startIndex = 0;
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).mediumId == mMediumId) {
                startIndex = i;
                break;
            }
        }

        // 其他 delegate 和 presenter 都要用到 mVideoDelegate，所以先创建它
        initVideoDelegate();
        initControllerDelegate();
        initLoadingCoverDelegate();
        initErrorCoverDelegate();
        initInfoPresenter();
        initFavoritePresenter();
        initLikePresenter();
        initSelectPresenter(bookList, startIndex);

        // Copied into a final local because the anonymous Runnable can only capture effectively
        // final variables, and startIndex was reassigned in the loop.
        final int index = startIndex;
        // 等 delegate 加到 Activity 且布局完成后再开始播放
        findViewById(R.id.layout_video).post(new Runnable() {
            @Override
            public void run() {
                // This first selection passes through mVideoSourceInterceptor like every later
                // one, so an unresolved first video starts with a URL request.
                mVideoDelegate.selectVideo(index);
            }
        });
    }

    private void initVideoDelegate() {
        final VideoReadingTextureView textureView = findViewById(R.id.ttv_video);
        mVideoDelegate = new VideoDelegate30();
        mVideoDelegate.setTextureView(textureView);
        mVideoDelegate.setPlayerType(PlayerFactory.PlayerType.EXO);
        mVideoDelegate.setMp4List(mMp4List);
        mVideoDelegate.addToActivity(this, "videoDelegate");
        // Registered before any selection so that no video reaches the player without the
        // couldPlay check.
        mVideoDelegate.addVideoSourceInterceptor(mVideoSourceInterceptor);
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                textureView.setVideoSize(width, height);
            }

            @Override
            public void onPlay() {
                setPlayClickEvent(StatisticsSetPresenter.PLAY_STATE_START);
            }

            @Override
            public void onPause() {
                setPlayClickEvent(StatisticsSetPresenter.PLAY_STATE_PAUSE);
            }

            @Override
            public void onComplete() {
                setPlayClickEvent(StatisticsSetPresenter.PLAY_STATE_COMPLETE);
                // 最后一个播完后停在原处，点击画面可重播
                if (mVideoDelegate.getCurrentMp4Index() < mMp4List.size() - 1) {
                    mVideoDelegate.nextVideo();
                }
            }
        });
        // Kept in a field so onDestroy can release it.
        mFocusDelegate = new VideoFocusDelegate(this, mVideoDelegate);
    }

    private void initControllerDelegate() {
        VideoReadingGestureCover gestureCover = findViewById(R.id.layout_gesture_cover);
        ImageView btnPlayNormal = findViewById(R.id.btn_play_normal);
        TextView tvCurrentTimeNormal = findViewById(R.id.tv_current_time_normal);
        SeekBar sbProgressNormal = findViewById(R.id.sb_progress_normal);
        TextView tvMaxTimeNormal = findViewById(R.id.tv_max_time_normal);

        VideoReadingControllerDelegate controllerDelegate = new VideoReadingControllerDelegate();
        controllerDelegate.setMp4List(mMp4List);
        controllerDelegate.setLayoutControllerBottomNormal(findViewById(R.id.layout_controller_bottom_normal));
        controllerDelegate.setBtnPlayNormal(btnPlayNormal);
        controllerDelegate.setTvCurrentTimeNormal(tvCurrentTimeNormal);
        controllerDelegate.setSbProgressNormal(sbProgressNormal);
        controllerDelegate.setTvMaxTimeNormal(tvMaxTimeNormal);
        controllerDelegate.setGestureCover(gestureCover);
        controllerDelegate.setVideoDelegate(mVideoDelegate);
        controllerDelegate.addToActivity(this, "videoReadingControllerDelegate");
    }

    private void initLoadingCoverDelegate() {
        ImageView ivPrepareAlbum = findViewById(R.id.iv_prepare_album);
        VideoLoadingCoverDelegate20 loadingCoverDelegate = new VideoLoadingCoverDelegate20();
        loadingCoverDelegate.setMp4List(mMp4List);
        loadingCoverDelegate.setPrepareCover(findViewById(R.id.layout_prepare_cover));
        loadingCoverDelegate.setLoadingCover(findViewById(R.id.layout_loading_cover));
        loadingCoverDelegate.setIvPrepareAlbum(ivPrepareAlbum);
        loadingCoverDelegate.setVideoDelegate(mVideoDelegate);
        // Unlike the controller delegate, the two cover delegates are not added to the activity;
        // init alone wires them to the video delegate.
        loadingCoverDelegate.init();
    }

    private void initErrorCoverDelegate() {
        TextView tvErrorInfo = findViewById(R.id.tv_error_info);
        TextView btnRetry = findViewById(R.id.btn_retry);
        VideoErrorCoverDelegate23 errorCoverDelegate = new VideoErrorCoverDelegate23();
        errorCoverDelegate.setMp4List(mMp4List);
        errorCoverDelegate.setErrorCover(findViewById(R.id.layout_error_cover));
        errorCoverDelegate.setTvErrorInfo(tvErrorInfo);
        errorCoverDelegate.setBtnRetry(btnRetry);
        errorCoverDelegate.setVideoDelegate(mVideoDelegate);
        errorCoverDelegate.init();
    }

    private void initInfoPresenter() {
        ImageView ivColumnLogo = findViewById(R.id.iv_column_logo);
        TextView tvColumnName = findViewById(R.id.tv_column_name);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvIntroduction = findViewById(R.id.tv_introduction);
        ImageView ivRelatedBook = findViewById(R.id.iv_related_book);

        VideoReadingInfoPresenter infoPresenter = new VideoReadingInfoPresenter(this);
        infoPresenter.setBtnColumn(findViewById(R.id.btn_column));
        infoPresenter.setIvColumnLogo(ivColumnLogo);
        infoPresenter.setTvColumnName(tvColumnName);
        infoPresenter.setTvName(tvName);
        infoPresenter.setTvIntroduction(tvIntroduction);
        infoPresenter.setLayoutRelatedBook(findViewById(R.id.layout_related_book));
        infoPresenter.setIvRelatedBook(ivRelatedBook);
        infoPresenter.setFromColumn(mIsFromColumn);
        // setMp4List 会立刻填写栏目信息，所以放在栏目控件之后
        infoPresenter.setMp4List(mMp4List);
        infoPresenter.setVideoDelegate(mVideoDelegate);
        infoPresenter.init();
    }

    private void initFavoritePresenter() {
        TextView btnFav = findViewById(R.id.btn_fav);
        mFavoritePresenter = new VideoReadingFavoritePresenter(this);
        mFavoritePresenter.setBtnFav(btnFav);
        mFavoritePresenter.setMp4List(mMp4List);
        mFavoritePresenter.setVideoDelegate(mVideoDelegate);
        // Lets the favorite presenter use the shared login presenter, whose success callback then
        // refreshes it.
        mFavoritePresenter.setLoginPresenter(mLoginPresenter);
        mFavoritePresenter.init();
    }

    private void initLikePresenter() {
        TextView btnLike = findViewById(R.id.btn_like);
        VideoReadingLikePresenter likePresenter = new VideoReadingLikePresenter(this);
        likePresenter.setBtnLike(btnLike);
        likePresenter.setMp4List(mMp4List);
        likePresenter.setVideoDelegate(mVideoDelegate);
        likePresenter.init();
    }

    private void initSelectPresenter(List<Book> bookList, int startIndex) {
        VideoReadingPlayerSelectPresenter selectPresenter = new VideoReadingPlayerSelectPresenter(this);
        selectPresenter.setBookList(bookList);
        selectPresenter.setBtnSelect(findViewById(R.id.btn_select));
        selectPresenter.setVideoDelegate(mVideoDelegate);
        // Gets the raw book list rather than mMp4List, plus the same start index used for the
        // first selection.
        selectPresenter.init(startIndex);
    }

    private void setPlayClickEvent(int playState) {
        // Reads the book at the delegate's current index, so it may only run after initPlayer;
        // onDestroy guards its call with the mVideoDelegate check.
        Book book = mMp4List.get(mVideoDelegate.getCurrentMp4Index()).videoReadingBook;
        StatisticsSetPresenter.video_reading_player.setPlayClickEvent(book.mediumId, book.columnId, playState);
    }

    /**
     * 播放地址未解析或已过期时先请求地址，成功后再选一次同一个视频。
     */
    private VideoSourceInterceptor mVideoSourceInterceptor = new VideoSourceInterceptor() {
        @Override
        public boolean interceptSelect(List<? extends MP4> mp4List, int index) {
            // While a URL request runs, every selection is swallowed, including ones from the
            // controller or select presenter, so only the pending index is replayed afterwards.
            if (mIsBusying) {
                return true;
            }
            Book book = ((VideoReadingMP4) mp4List.get(index)).videoReadingBook;
            // Returning true stops the delegate's own selection; getResourceUrl later calls
            // selectVideo again with the same index.
            if (!book.couldPlay()) {
                mIsBusying = true;
                getResourceUrl(book, index);
                return true;
            }
            // The book can play, so the delegate continues with its normal selection.
            return false;
        }
    };

    private void getResourceUrl(final Book book, final int index) {
        new MediaResourceApi().getVideoResource(book.getResourceId())
                .subscribe(new BaseApi.PubServiceObserver<GetMediaResourceResponse>() {
                    @Override
                    public void onSuccess(GetMediaResourceResponse response) {
                        // Cleared before reselecting, otherwise the interceptor would swallow the
                        // selectVideo call below; that call passes the interceptor again, now with
                        // the URL set.
                        mIsBusying = false;
                        // 没有地址时不再重选，免得反复请求
                        if (response.state && !TextUtils.isEmpty(response.getPlayUrl())) {
                            book.setResourceUrl(response.getPlayUrl());
                            mVideoDelegate.selectVideo(index);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the flag is released without reselecting, so choosing a video
                        // again starts a new request.
                        mIsBusying = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // mVideoDelegate and mFocusDelegate are both created in initVideoDelegate, so checking one
        // covers the other; with no player, neither release nor the close event runs.
        if (mVideoDelegate != null) {
            mFocusDelegate.release();
            setPlayClickEvent(StatisticsSetPresenter.PLAY_STATE_CLOSE);
        }
        super.onDestroy();
    }
}
