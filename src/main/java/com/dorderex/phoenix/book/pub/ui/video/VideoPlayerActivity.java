/*
 * Hosts a video player for a list of book chapters: the static sMp4List is filled by the caller
 * before launch, and the same list instance is handed to every delegate and presenter set up here.
 * onCreate builds one inflated render view, creates the central VideoDelegate30 first and then
 * wires each cover, controller, select, share and like helper to it, so they all follow the same
 * current index. Selection requests pass through mVideoSourceInterceptor, which can block a
 * chapter or fetch its play URL and retry, while mVideoStatusListener reports statistics and
 * advances on completion. Rotation moves the render view between its portrait container and the
 * window content.
 */
package com.dorderex.phoenix.book.pub.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.MarkLeftApi;
import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoAutoFitSizeDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoCompleteCoverDelegate21;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoControllerDelegate28;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoDelegate30;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoErrorCoverDelegate23;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoFocusDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoFullScreenDelegate17;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoFullTouchLockDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoGestureCoverDelegate8;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoLoadingCoverDelegate20;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoSelectDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoShareDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoSourceInterceptor;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.common.video.player.PlayerFactory;
import com.dorderex.phoenix.book.pub.common.video.widget.GestureCover10;
import com.dorderex.phoenix.book.pub.common.video.widget.VideoTextureView;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceResponse;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends BaseActivity {

	/**
	 * Passed to setWidthHeight as the portrait player height, together with a MATCH_PARENT width.
	 */
	private static final double VIDEO_HEIGHT = 607.5;

	/**
	 * Shared across every holder of this list: the launcher must fill it before starting the
	 * activity, because onCreate reads the entry at startIndex, and an empty list or an index past
	 * the end throws IndexOutOfBoundsException there.
	 */
	public static ArrayList<MP4> sMp4List = new ArrayList<>();

	private int mStartIndex;
	private String mTitle;
	private boolean mIsKid;

	/**
	 * Portrait container that the render view sits in whenever it is not full screen.
	 */
	private ViewGroup mLayoutVideoPlayer;
	/**
	 * One inflated video UI that is reparented between mLayoutVideoPlayer and the window content
	 * on rotation, so every delegate keeps working on the same child views.
	 */
	private View mLayoutVideoRender;
	private GestureCover10 mGestureCover;

	private MixSharePresenter mSharePresenter;

	private VideoFocusDelegate mFocusDelegate;
	private VideoAutoFitSizeDelegate mAutoFitSizeDelegate;
	private VideoControllerDelegate28 mControllerDelegate;
	private VideoGestureCoverDelegate8 mGestureCoverDelegate;
	private VideoLoadingCoverDelegate20 mLoadingCoverDelegate;
	private VideoCompleteCoverDelegate21 mCompleteCoverDelegate;
	private VideoFullScreenDelegate17 mFullScreenDelegate;
	private VideoSelectDelegate mSelectDelegate;
	private VideoShareDelegate mShareDelegate;
	private VideoErrorCoverDelegate23 mErrorCoverDelegate;
	private VideoFullTouchLockDelegate mFullTouchLockDelegate;

	private VideoInfoPresenter mVideoInfoPresenter;
	private VideoLikePresenter mVideoLikePresenter;

	private VideoDelegate30 mVideoDelegate;
	/**
	 * Set while a play URL request is in flight, so the interceptor rejects further selections
	 * until that request finishes, whether it succeeds or fails.
	 */
	private boolean mIsBusying;

	/**
	 * Initialisation order matters: the video delegate must exist before any helper that takes it,
	 * the controller before its toolbar, and the error delegate before its toolbar, because each
	 * later step calls into an earlier one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initIntentData();
		setContentViewWithTitle(R.layout.activity_video_player);

		findViews();
		initViews();
		initSharePresenter();
		initVideoDelegate();
		initFocusDelegate();
		initAutoFitSizeDelegate();
		initControllerDelegate();
		initControllerToolbar();
		initGestureCoverDelegate();
		initLoadingDelegate();
		initFullScreenDelegate();
		initSelectDelegate();
		initShareDelegate();
		initErrorDelegate();
		initErrorToolbar();
		initFullTouchLockDelegate();
		initVideoInfoPresenter();
		initVideoLikePresenter();

		// Starts the initial chapter only after every listener and interceptor is attached, so the
		// first selection is checked and reported too.
		playVideo();
	}

	private void initIntentData() {
		// Defaults to the first entry when the caller passes no index.
		mStartIndex = getIntent().getIntExtra("startIndex", 0);
		mTitle = getIntent().getStringExtra("title");
	}

	@Override
	protected void initToolbar(ToolbarPresenter toolbarPresenter) {
		// Icons depend on mIsKid, and the click handler shares whichever entry is currently
		// selected rather than the starting one.
		toolbarPresenter.setLeftButton(mIsKid ? R.drawable.back_white_kid : R.drawable.back_white);
		toolbarPresenter.setRightImageButton(mIsKid ? R.drawable.share_white_kid : R.drawable.share_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						long catalogId = sMp4List.get(mVideoDelegate.getCurrentMp4Index()).bookChapter.catalogId;  // 当前章节的id
						mSharePresenter.showShareVideoDialog(catalogId);  //分享弹框
					}
				});
	}

	private void findViews() {
		mLayoutVideoPlayer = findViewById(R.id.layout_video_player);

		//视频控件
		mLayoutVideoRender = LayoutInflater.from(this).inflate(
				R.layout.layout_video_render, mLayoutVideoPlayer, false);
		mGestureCover = mLayoutVideoRender.findViewById(R.id.layout_gesture_cover);
	}

	private void initViews() {
		// Attach the render view to the portrait container before sizing it.
		mLayoutVideoPlayer.addView(mLayoutVideoRender);

		// The cast requires the container's parent to be a LinearLayout, otherwise this throws
		// ClassCastException; the top margin keeps the player below the status bar.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutVideoPlayer.getLayoutParams();
		layoutParams.topMargin = DeviceUtil.getStatusBarHeight(this);
		FidelityApp.getInstance().setWidthHeight(mLayoutVideoPlayer,
				ViewGroup.LayoutParams.MATCH_PARENT, VIDEO_HEIGHT);

		findViewById(R.id.tv_detail_title).setVisibility(mIsKid ? View.GONE : View.VISIBLE);
	}

	private void initSharePresenter() {
		mSharePresenter = new MixSharePresenter(this);
		mSharePresenter.init();
	}

	private void initVideoDelegate() {
		TextureView textureView = mLayoutVideoRender.findViewById(R.id.ttv_video);
		mVideoDelegate = new VideoDelegate30();
		mVideoDelegate.setTextureView(textureView);
		// Selects the IJK player backend from PlayerFactory for all playback here.
		mVideoDelegate.setPlayerType(PlayerFactory.PlayerType.IJK);
		mVideoDelegate.setMp4List(sMp4List);
		// Registered under a tag, and the other helpers share this instance, so only one video
		// delegate drives the screen.
		mVideoDelegate.addToActivity(this, "videoDelegate");
		// The status listener and the source interceptor are attached before any selection, so the
		// first selectVideo call already goes through both.
		mVideoDelegate.addVideoStatusListener(mVideoStatusListener);
		mVideoDelegate.addVideoSourceInterceptor(mVideoSourceInterceptor);
	}

	private void initFocusDelegate() {
		mFocusDelegate = new VideoFocusDelegate(this, mVideoDelegate);
	}

	private void initAutoFitSizeDelegate() {
		// Looks up the same ttv_video view as initVideoDelegate, this time typed as
		// VideoTextureView for resizing.
		VideoTextureView textureView = mLayoutVideoRender.findViewById(R.id.ttv_video);
		mAutoFitSizeDelegate = new VideoAutoFitSizeDelegate();
		mAutoFitSizeDelegate.setTextureView(textureView);
		mAutoFitSizeDelegate.setVideoDelegate(mVideoDelegate);
		mAutoFitSizeDelegate.init();
	}

	private void initControllerDelegate() {
		View layoutVideo = mLayoutVideoRender.findViewById(R.id.layout_video);
		View layoutController = mLayoutVideoRender.findViewById(R.id.layout_controller);
		View layoutControllerTopFull = mLayoutVideoRender.findViewById(R.id.layout_controller_top_full);
		View layoutControllerBottomFull = mLayoutVideoRender.findViewById(R.id.layout_controller_bottom_full);
		View layoutControllerBottomNormal = mLayoutVideoRender.findViewById(R.id.layout_controller_bottom_normal);
		ImageView btnPlay = mLayoutVideoRender.findViewById(R.id.btn_play);
		ImageView btnPlayNormal = mLayoutVideoRender.findViewById(R.id.btn_play_normal);
		ImageView btnNext = mLayoutVideoRender.findViewById(R.id.btn_next);
		TextView tvCurrentTime = mLayoutVideoRender.findViewById(R.id.tv_current_time);
		TextView tvCurrentTimeNormal = mLayoutVideoRender.findViewById(R.id.tv_current_time_normal);
		SeekBar sbProgress = mLayoutVideoRender.findViewById(R.id.sb_progress);
		SeekBar sbProgressNormal = mLayoutVideoRender.findViewById(R.id.sb_progress_normal);
		TextView tvMaxTime = mLayoutVideoRender.findViewById(R.id.tv_max_time);
		TextView tvMaxTimeNormal = mLayoutVideoRender.findViewById(R.id.tv_max_time_normal);
		View btnSelect = mLayoutVideoRender.findViewById(R.id.btn_select);
		ImageView btnSwitchScreen = mLayoutVideoRender.findViewById(R.id.btn_switch_screen);
		ImageView btnSwitchScreenNormal = mLayoutVideoRender.findViewById(R.id.btn_switch_screen_normal);

		View layoutTrialCover = mLayoutVideoRender.findViewById(R.id.layout_trial_cover);

		mControllerDelegate = new VideoControllerDelegate28();
		mControllerDelegate.setMp4List(sMp4List);
		mControllerDelegate.setLayoutVideo(layoutVideo);
		mControllerDelegate.setLayoutController(layoutController);
		mControllerDelegate.setLayoutControllerTopFull(layoutControllerTopFull);
		mControllerDelegate.setLayoutControllerBottomFull(layoutControllerBottomFull);
		mControllerDelegate.setLayoutControllerBottomNormal(layoutControllerBottomNormal);
		mControllerDelegate.setBtnPlay(btnPlay);
		mControllerDelegate.setBtnPlayNormal(btnPlayNormal);
		mControllerDelegate.setBtnNext(btnNext);
		mControllerDelegate.setTvCurrentTime(tvCurrentTime);
		mControllerDelegate.setTvCurrentTimeNormal(tvCurrentTimeNormal);
		mControllerDelegate.setSbProgress(sbProgress);
		mControllerDelegate.setSbProgressNormal(sbProgressNormal);
		mControllerDelegate.setTvMaxTime(tvMaxTime);
		mControllerDelegate.setTvMaxTimeNormal(tvMaxTimeNormal);
		mControllerDelegate.setBtnSelect(btnSelect);
		mControllerDelegate.setBtnSwitchScreen(btnSwitchScreen);
		mControllerDelegate.setBtnSwitchScreenNormal(btnSwitchScreenNormal);
		mControllerDelegate.setGestureCover(mGestureCover);
		mControllerDelegate.setVideoDelegate(mVideoDelegate);
		// The screen starts in portrait, so the compact controller is used until
		// notifyScreenOrientationChanged switches to the full one.
		mControllerDelegate.setUseFullController(false);
		// When the trial portion ends, the trial cover is shown; nothing in this class hides it
		// again.
		mControllerDelegate.setOnTrialEndCallback(new VideoControllerDelegate28.OnTrialEndCallback() {
			@Override
			public void onTrialEnd() {
				layoutTrialCover.setVisibility(View.VISIBLE);
			}
		});
		mControllerDelegate.addToActivity(this, "videoControllerDelegate");
	}

	private void initGestureCoverDelegate() {
		mGestureCover.setGestureEnable(true);
		mGestureCoverDelegate = new VideoGestureCoverDelegate8();
		mGestureCoverDelegate.setGestureCover(mGestureCover);
		mGestureCoverDelegate.setVideoDelegate(mVideoDelegate);
		mGestureCoverDelegate.init();
	}

	private void initLoadingDelegate() {
		View loadingCover = mLayoutVideoRender.findViewById(R.id.layout_loading_cover);
		View prepareCover = mLayoutVideoRender.findViewById(R.id.layout_prepare_cover);
		ImageView ivPrepareAlbum = mLayoutVideoRender.findViewById(R.id.iv_prepare_album);

		mLoadingCoverDelegate = new VideoLoadingCoverDelegate20();
		mLoadingCoverDelegate.setMp4List(sMp4List);
		mLoadingCoverDelegate.setPrepareCover(prepareCover);
		mLoadingCoverDelegate.setLoadingCover(loadingCover);
		mLoadingCoverDelegate.setIvPrepareAlbum(ivPrepareAlbum);
		mLoadingCoverDelegate.setVideoDelegate(mVideoDelegate);
		mLoadingCoverDelegate.init();
	}

	/**
	 * Configures the toolbar inside the render view; it must run after initControllerDelegate
	 * because it hands the presenter to mControllerDelegate.
	 */
	private void initControllerToolbar() {
		Toolbar toolbar = mLayoutVideoRender.findViewById(R.id.tb_title);
		if (toolbar != null) {
			ToolbarPresenter toolbarPresenter = new ToolbarPresenter(this);
			toolbarPresenter.setToolbar(toolbar);
			toolbarPresenter.setLeftButton(mIsKid ? R.drawable.back_white_kid : R.drawable.back_white);
			toolbarPresenter.setCenterTitle("", -1);
			toolbarPresenter.setCenterTitleLeftAlign();
			toolbarPresenter.setRightImageButton(mIsKid ? R.drawable.share_white_kid : R.drawable.share_white,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Shares the chapter currently playing; showing the in-player share
							// cover is followed by showController.
							long catalogId = sMp4List.get(mVideoDelegate.getCurrentMp4Index()).bookChapter.catalogId;  // 当前章节的id
							mShareDelegate.showShareCover(catalogId);
							mControllerDelegate.showController();
						}
					});
			mControllerDelegate.setToolbarPresenter(toolbarPresenter);
		}
	}

	private void initFullScreenDelegate() {
		// android.R.id.content is the window's content frame, so adding the render view there lets
		// it fill the window in landscape.
		final FrameLayout layoutFullContainer = this.findViewById(android.R.id.content);
		// btn_switch_screen belongs to the full controller and returns to portrait, while
		// btn_switch_screen_normal belongs to the compact controller and enters full screen.
		ImageView btnToNormal = mLayoutVideoRender.findViewById(R.id.btn_switch_screen);
		ImageView btnToFull = mLayoutVideoRender.findViewById(R.id.btn_switch_screen_normal);
		mFullScreenDelegate = new VideoFullScreenDelegate17();
		mFullScreenDelegate.setBtnToNormal(btnToNormal);
		mFullScreenDelegate.setBtnToFull(btnToFull);
		mFullScreenDelegate.setOnOrientationChangedListener(new VideoFullScreenDelegate17.OnOrientationChangedListener() {
			@Override
			public void onLandscape() {
				// A View may have only one parent, so it is detached from wherever it currently is
				// before addView, which would otherwise throw IllegalStateException.
				if (mLayoutVideoRender.getParent() != null) {
					((ViewGroup) mLayoutVideoRender.getParent()).removeView(mLayoutVideoRender);
				}
				layoutFullContainer.addView(mLayoutVideoRender);
				notifyScreenOrientationChanged(true);
			}

			@Override
			public void onPortrait() {
				// Moves the render view back into the portrait container, then switches every
				// helper back to portrait mode.
				layoutFullContainer.removeView(mLayoutVideoRender);
				mLayoutVideoPlayer.addView(mLayoutVideoRender);
				notifyScreenOrientationChanged(false);
			}
		});
		mFullScreenDelegate.addToActivity(this, "videoFullScreenDelegate");
	}

	private void initSelectDelegate() {
		View btnSelect = mLayoutVideoRender.findViewById(R.id.btn_select);
		View selectCover = mLayoutVideoRender.findViewById(R.id.layout_select_cover);
		TextView tvTitle = mLayoutVideoRender.findViewById(R.id.tv_select_title);
		RecyclerView rvVideoList = mLayoutVideoRender.findViewById(R.id.rv_select_video_list);

		// The in-player chapter list is vertical, unlike the horizontal list on the detail page.
		rvVideoList.setLayoutManager(new LinearLayoutManager(this));

		mSelectDelegate = new VideoSelectDelegate();
		mSelectDelegate.setMp4List(sMp4List);
		mSelectDelegate.setBtnSelect(btnSelect);
		mSelectDelegate.setSelectCover(selectCover);
		mSelectDelegate.setTvTitle(tvTitle);
		mSelectDelegate.setRvVideoList(rvVideoList);
		mSelectDelegate.setVideoDelegate(mVideoDelegate);
		// Receives the start index and title so the list can mark the first chapter and show the
		// heading.
		mSelectDelegate.init(mStartIndex, mTitle);
	}

	private void initShareDelegate() {
		View shareCover = mLayoutVideoRender.findViewById(R.id.layout_share_cover);
		View btnWxFriends = mLayoutVideoRender.findViewById(R.id.btn_wx_friends);
		View btnWxFriendsCircle = mLayoutVideoRender.findViewById(R.id.btn_wx_friends_circle);
		View btnQq = mLayoutVideoRender.findViewById(R.id.btn_qq);
		View btnWeibo = mLayoutVideoRender.findViewById(R.id.btn_weibo);

		mShareDelegate = new VideoShareDelegate(this);
		mShareDelegate.setShareCover(shareCover);
		mShareDelegate.setBtnWxFriends(btnWxFriends);
		mShareDelegate.setBtnWxFriendsCircle(btnWxFriendsCircle);
		mShareDelegate.setBtnQQ(btnQq);
		mShareDelegate.setBtnWeibo(btnWeibo);
		mShareDelegate.init();
	}

	private void initErrorDelegate() {
		View errorCover = mLayoutVideoRender.findViewById(R.id.layout_error_cover);
		View layoutErrorCoverTop = mLayoutVideoRender.findViewById(R.id.layout_error_cover_top);
		TextView tvErrorInfo = mLayoutVideoRender.findViewById(R.id.tv_error_info);
		TextView btnRetry = mLayoutVideoRender.findViewById(R.id.btn_retry);

		mErrorCoverDelegate = new VideoErrorCoverDelegate23();
		mErrorCoverDelegate.setMp4List(sMp4List);
		mErrorCoverDelegate.setErrorCover(errorCover);
		mErrorCoverDelegate.setLayoutCoverTop(layoutErrorCoverTop);
		mErrorCoverDelegate.setTvErrorInfo(tvErrorInfo);
		mErrorCoverDelegate.setBtnRetry(btnRetry);
		mErrorCoverDelegate.setVideoDelegate(mVideoDelegate);
		mErrorCoverDelegate.init();
	}

	private void initErrorToolbar() {
		// The back icon follows the starting chapter's own isKid flag, not mIsKid.
		boolean childChapter = sMp4List.get(mStartIndex).bookChapter.isKid();
		// Looks up the toolbar inside the error cover's top area, since the render layout contains
		// a tb_title elsewhere as well.
		Toolbar toolbar = mLayoutVideoRender.findViewById(R.id.layout_error_cover_top).findViewById(R.id.tb_title);
		if (toolbar != null) {
			ToolbarPresenter toolbarPresenter = new ToolbarPresenter(this);
			toolbarPresenter.setToolbar(toolbar);
			toolbarPresenter.setLeftButton(childChapter ? R.drawable.back_white_kid : R.drawable.back_white);
			toolbarPresenter.setCenterTitle("", -1);
			toolbarPresenter.setCenterTitleLeftAlign();
			mErrorCoverDelegate.setToolbarPresenter(toolbarPresenter);
			// The error cover's top bar stays hidden in portrait and is shown only in landscape,
			// through notifyScreenOrientationChanged.
			mErrorCoverDelegate.showTop(false);
		}
	}

	private void initFullTouchLockDelegate() {
		ImageView btnLock = mLayoutVideoRender.findViewById(R.id.btn_lock);
		View layoutControllerTop = mLayoutVideoRender.findViewById(R.id.layout_controller_top);
		View layoutControllerBottom = mLayoutVideoRender.findViewById(R.id.layout_controller_bottom);
		ImageView btnLike = mLayoutVideoRender.findViewById(R.id.btn_like);
		TextView tvLikeCount = mLayoutVideoRender.findViewById(R.id.tv_like_count);

		mFullTouchLockDelegate = new VideoFullTouchLockDelegate();
		mFullTouchLockDelegate.setBtnLock(btnLock);
		// These widgets are the ones the lock hides or blocks; the like button and like count are
		// included so a locked screen cannot toggle a like.
		mFullTouchLockDelegate.setLockedWidgets(layoutControllerTop, layoutControllerBottom, btnLike, tvLikeCount);
		mFullTouchLockDelegate.setGestureCover(mGestureCover);
		mFullTouchLockDelegate.setOnLockChangedListener(new VideoFullTouchLockDelegate.OnLockChangedListener() {
			@Override
			public void onLockChanged(boolean lock) {
				// Whether the lock was turned on or off, the controller is shown so the user sees
				// the new state.
				mControllerDelegate.showController();
			}
		});
		mFullTouchLockDelegate.init();
		// Locking is only offered in landscape; notifyScreenOrientationChanged enables it on
		// rotation.
		mFullTouchLockDelegate.setLockEnable(false);
	}

	private void initVideoInfoPresenter() {
		// These views come from the activity layout, not the render view, because they form the
		// detail area below the portrait player.
		TextView tvCatalogName = findViewById(R.id.tv_catalog_name);
		TextView tvDuration = findViewById(R.id.tv_duration);
		RecyclerView rvVideoList = findViewById(R.id.rv_select_video_list_normal);
		WebView wvHtml = findViewById(R.id.wv);

		rvVideoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		rvVideoList.addItemDecoration(new GridSpaceDecoration());
		// Forces the horizontal list to the full screen width, whatever width the layout gives it.
		rvVideoList.getLayoutParams().width = FidelityApp.getInstance().getScreenWidth();

		mVideoInfoPresenter = new VideoInfoPresenter(this);
		mVideoInfoPresenter.setTvCatalogName(tvCatalogName);
		mVideoInfoPresenter.setTvDuration(tvDuration);
		mVideoInfoPresenter.setRvVideoList(rvVideoList);
		mVideoInfoPresenter.setWvHtml(wvHtml);
		mVideoInfoPresenter.setMp4List(sMp4List);
		mVideoInfoPresenter.setVideoDelegate(mVideoDelegate);
		mVideoInfoPresenter.init();
	}

	private void initVideoLikePresenter() {
		ImageView btnLike = mLayoutVideoRender.findViewById(R.id.btn_like);
		// Each like state has two views: one inside the render view for full screen and one in the
		// portrait detail area.
		ImageView btnLikeNormal = findViewById(R.id.btn_like_normal);
		TextView tvLikeCount = mLayoutVideoRender.findViewById(R.id.tv_like_count);
		TextView tvLikeCountNormal = findViewById(R.id.tv_like_count_normal);

		mVideoLikePresenter = new VideoLikePresenter(this);
		mVideoLikePresenter.setMp4List(sMp4List);
		mVideoLikePresenter.setBtnLike(btnLike);
		mVideoLikePresenter.setBtnLikeNormal(btnLikeNormal);
		mVideoLikePresenter.setTvLikeCount(tvLikeCount);
		mVideoLikePresenter.setTvLikeCountNormal(tvLikeCountNormal);
		mVideoLikePresenter.setVideoDelegate(mVideoDelegate);
		mVideoLikePresenter.setOnLikeChangedListener(new VideoLikePresenter.OnLikeChangedListener() {
			@Override
			public void onLikeChanged(boolean like) {
				mControllerDelegate.showController();
			}
		});
		mVideoLikePresenter.init();
		// Like controls inside the player are enabled only in landscape, matching the touch lock.
		mVideoLikePresenter.setLikeEnable(false);
	}

	private void playVideo() {
		// Posting defers the first selection until the view's message queue runs it, after
		// onCreate has returned and the layout is attached.
		mLayoutVideoPlayer.post(new Runnable() {
			@Override
			public void run() {
				mVideoDelegate.selectVideo(mStartIndex);
			}
		});
	}

	/**
	 * Central switch for rotation: each call resets the touch lock, so a lock set in landscape
	 * never survives a return to portrait.
	 */
	private void notifyScreenOrientationChanged(boolean landscape) {
		mControllerDelegate.setUseFullController(landscape);
		mErrorCoverDelegate.showTop(landscape);
		mFullTouchLockDelegate.reset();
		mFullTouchLockDelegate.setLockEnable(landscape);
		mVideoLikePresenter.setLikeEnable(landscape);
	}

	/**
	 * Fetches a play URL for a chapter that cannot play yet; on success the URL is stored on the
	 * chapter and selectVideo is called again, so the request passes through the interceptor a
	 * second time.
	 */
	private void getResourceUrl(List<? extends MP4> mp4List, final int index) {
		final BookChapter chapter = mp4List.get(index).bookChapter;
		new MediaResourceApi().getVideoResource(chapter.getResourceId())
				.subscribe(new BaseApi.PubServiceObserver<GetMediaResourceResponse>() {
					@Override
					public void onSuccess(GetMediaResourceResponse response) {
						// Cleared before checking the response, so a response with a false state
						// still unblocks later selections, but that selection is dropped without a
						// message.
						mIsBusying = false;
						if (response.state) {
							chapter.setResourceUrl(response.getPlayUrl());
							mVideoDelegate.selectVideo(index);
						}
					}

					@Override
					public void onError(Throwable t) {
						// A failed request only clears the busy flag; the user has to select the
						// chapter again.
						mIsBusying = false;
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Each helper returns true when it consumed the back press, checked in order share cover,
		// select cover, full screen; only when none did does the activity close.
		if (mShareDelegate.onBackPressed()) return;
		if (mSelectDelegate.onBackPressed()) return;
		if (mFullScreenDelegate.onBackPressed()) return;
		super.onBackPressed();
	}

	@Override
	protected boolean isStatusBarTextColorWhite() {
		return true;
	}


	/**
	 * Returning true stops the delegate from playing the chosen index, and returning false lets it
	 * play.
	 */
	private VideoSourceInterceptor mVideoSourceInterceptor = new VideoSourceInterceptor() {
		@Override
		public boolean interceptSelect(List<? extends MP4> mp4List, final int index) {
			// Drops any selection while a URL request is outstanding, which also stops double taps
			// from starting two requests.
			if (mIsBusying) {
				return true;
			}

			BookChapter catalog = mp4List.get(index).bookChapter;
			// Paid chapters are blocked here with no fetch and no message.
			if (catalog.needPay()) {
				return true;
			}

			if (!catalog.couldPlay()) {
				// Mark busy before starting the request so a second selection made before the
				// response arrives is rejected.
				mIsBusying = true;
				getResourceUrl(mp4List, index);
				return true;
			}
			return false;
		}
	};

	private VideoStatusListener mVideoStatusListener = new VideoStatusListener() {
		@Override
		public void onSelectEnd(int index, int type) {
			// Play counts are sent for every selected entry whose chapter is a video.
			MP4 mp4 = sMp4List.get(index);
			if (mp4.bookChapter.isVideo()) {
				addCatalogMediaPlayCount(mp4.bookChapter.catalogId);
			}
		}

		@Override
		public void onPlay() {
			// Play, pause and complete each report a statistics event for the entry at the
			// delegate's current index.
			int index = mVideoDelegate.getCurrentMp4Index();
			BookChapter bookChapter = sMp4List.get(index).bookChapter;
			StatisticsSetPresenter.video_player.setPlayClickEvent(bookChapter.bookId, bookChapter.mediumId, StatisticsSetPresenter.PLAY_STATE_START);
		}

		@Override
		public void onPause() {
			int index = mVideoDelegate.getCurrentMp4Index();
			BookChapter bookChapter = sMp4List.get(index).bookChapter;
			StatisticsSetPresenter.video_player.setPlayClickEvent(bookChapter.bookId, bookChapter.mediumId, StatisticsSetPresenter.PLAY_STATE_PAUSE);
		}

		@Override
		public void onComplete() {
			int index = mVideoDelegate.getCurrentMp4Index();
			BookChapter bookChapter = sMp4List.get(index).bookChapter;
			StatisticsSetPresenter.video_player.setPlayClickEvent(bookChapter.bookId, bookChapter.mediumId, StatisticsSetPresenter.PLAY_STATE_COMPLETE);

			// For a list of three entries, completing index 2 finishes the activity since 2 >= 3 -
			// 1; completing index 1 checks whether index 2 needs payment before playing it.
			if (index >= sMp4List.size() - 1) {
				finish();
			} else if (sMp4List.get(index + 1).bookChapter.needPay()) {
				// A paid next chapter stops auto advance with a toast, leaving the finished video
				// on screen.
				ToastPresenter.show(VideoPlayerActivity.this, R.string.toast_video_need_pay);
			} else {
				mVideoDelegate.nextVideo();
			}
		}
	};

	private void addCatalogMediaPlayCount(long catalogId) {
		// Reports one play of the chapter; the response body is ignored and nothing is shown to
		// the user.
		new MarkLeftApi().addCatalogMediaPlayCount(catalogId)
				.subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
					@Override
					public void onNext(BaseResponse response) {
					}
				});
	}

	/**
	 * Created on the main thread, so its Handler is bound to the main looper and finish runs on
	 * the UI thread.
	 */
	private Handler mAutoFinishHandler = new Handler();

	@Override
	protected void onStop() {
		super.onStop();

		// If the activity stays stopped for 120 * 1000 ms, which is two minutes, it finishes
		// itself; onStart cancels this when the user returns earlier.
		mAutoFinishHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 120 * 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Passing null removes every pending callback and message on this handler, including any
		// auto-finish timer posted by onStop.
		mAutoFinishHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		// Releases focus handling before the final close event is reported for the entry that was
		// current when the screen closed.
		mFocusDelegate.release();
		int index = mVideoDelegate.getCurrentMp4Index();
		BookChapter bookChapter = sMp4List.get(index).bookChapter;
		StatisticsSetPresenter.video_player.setPlayClickEvent(bookChapter.bookId, bookChapter.mediumId, StatisticsSetPresenter.PLAY_STATE_CLOSE);
		super.onDestroy();
		// Also clears the timer after destruction so a posted finish cannot run on a destroyed
		// activity.
		mAutoFinishHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from share targets are forwarded so the share presenter can complete its flow.
		mSharePresenter.onActivityResult(requestCode, resultCode, data);
	}
}
