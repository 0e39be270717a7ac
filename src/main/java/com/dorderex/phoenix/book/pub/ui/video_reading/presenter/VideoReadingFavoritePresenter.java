/*
 * Keeps the favorite button in step with the video on screen. init registers a selection listener
 * that reads the medium id from the current VideoReadingMP4 and re-queries its favorite state. It
 * also sets a click handler that sends logged-out users to the login flow and otherwise adds or
 * removes the favorite. mIsFavChecked, written only by updateFavorite, is the shared state that
 * decides which way a click goes. All setters must be called before init, which dereferences the
 * delegate, button and list.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.presenter;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.video.delegate.BaseVideoDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFavoriteResponse;
import com.dorderex.phoenix.book.pub.ui.video_reading.model.VideoReadingMP4;
import com.szcb.gpsy.R;

import java.util.ArrayList;

public class VideoReadingFavoritePresenter {

    private BaseActivity mActivity;

    private TextView mBtnFav;
    /**
     * Every element must be a VideoReadingMP4, since the selection listener casts it.
     */
    private ArrayList<? extends MP4> mMp4List;
    private BaseVideoDelegate mVideoDelegate;

    /**
     * Zero until the first selection, and refreshFavorite treats zero as no medium selected yet.
     */
    private long mMediumId;
    private boolean mIsFavChecked;

    private LoginPresenter mLoginPresenter;

    public VideoReadingFavoritePresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setBtnFav(TextView mBtnFav) {
        this.mBtnFav = mBtnFav;
    }

    public void setMp4List(ArrayList<? extends MP4> mMp4List) {
        this.mMp4List = mMp4List;
    }

    public void setVideoDelegate(BaseVideoDelegate mVideoDelegate) {
        this.mVideoDelegate = mVideoDelegate;
    }

    public void setLoginPresenter(LoginPresenter presenter) {
        this.mLoginPresenter = presenter;
    }

    public void init() {
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectEnd(int currentIndex, int previousIndex) {
                mBtnFav.setVisibility(View.VISIBLE);
                // currentIndex must be a valid position in mMp4List.
                mMediumId = ((VideoReadingMP4) mMp4List.get(currentIndex)).videoReadingBook.mediumId;
                refreshFavorite();
            }
        });

        mBtnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavIfLogin();
            }
        });
    }

    /**
     * Logged-out users see the unfavorited state with no request. Logged-in users trigger a
     * request only once a positive medium id is known; otherwise the button is left as it is.
     */
    public void refreshFavorite() {
        if (!User.isLogin()) {
            updateFavorite(false);
        } else if (mMediumId > 0) {
            checkFavorite(mMediumId);
        }
    }

    private void checkFavorite(long mediumId) {
        new UserContentApi().checkMediumFavorite(mediumId)
                .subscribe(new BaseApi.PubObserver<GetFavoriteResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetFavoriteResponse response) {
                        super.onSuccess(response);
                        // response.data is the server's favorite flag for this medium.
                        updateFavorite(response.data);
                    }
                });
    }

    /**
     * This is the single place where the flag, the top icon and the label change together, so the
     * next click's direction matches what the user sees.
     */
    private void updateFavorite(boolean checked) {
        mIsFavChecked = checked;
        int favBtnIconRes = checked ? R.drawable.video_reading_fav : R.drawable.video_reading_unfav;
        String favBtnText = checked ? "已收藏" : "收藏";
        mBtnFav.setText(favBtnText);
        mBtnFav.setCompoundDrawablesWithIntrinsicBounds(0, favBtnIconRes, 0, 0);
    }

    private void doFavIfLogin() {
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
        } else {
            doFav();
        }
    }

    private void doFav() {
        // Only a successful response flips the state and shows a toast; otherwise the button and
        // flag stay as they were.
        if (mIsFavChecked) {
            new UserContentApi().removeMediumFavorite(mMediumId)
                    .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            super.onSuccess(response);
                            updateFavorite(false);
                            ToastPresenter.show(mActivity, "取消收藏");
                        }
                    });
        } else {
            new UserContentApi().addMediumFavorite(mMediumId)
                    .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            super.onSuccess(response);
                            updateFavorite(true);
                            ToastPresenter.show(mActivity, "收藏成功");
                        }
                    });
        }
    }
}
