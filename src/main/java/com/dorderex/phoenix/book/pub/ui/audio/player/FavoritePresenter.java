/*
 * Keeps a favorite toggle button in step with whichever track the audio delegate selects. Each
 * selection callback reads the current track and stores it with its medium id. It then either
 * disables the button for an offline track, or enables it, asks the server for the favorite state
 * when the user is logged in, and wires a click that adds or removes the favorite. Headline audio
 * uses the catalog-id endpoints and every other track uses the medium id. The button, login
 * presenter and activity must be set before init, and release unregisters the listener.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFavoriteResponse;
import com.szcb.gpsy.R;

public class FavoritePresenter {

    private BaseActivity mActivity;
    private LoginPresenter mLoginPresenter;
    private TextView mBtnAudioFav;
    private BaseAudioDelegate mAudioDelegate;
    /**
     * Last favorite state shown on the button; only updateFavorite writes it, and doFav reads it
     * to choose between remove and add. It starts false, so a click before any check response
     * sends an add.
     */
    private boolean mIsFavChecked;
    /**
     * Fires on each track selection and rebuilds the button from the delegate's current track.
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onSelect(int position, int duration) {
            refreshFavoriteButton();
        }
    };

    private long mBookMediumId;
    /**
     * Null until the first selection callback; refreshFavorite does nothing while it is null.
     */
    private BookChapter mMp3;
    private long mHeadlineCatalogId;

    public FavoritePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setBtnAudioFav(TextView btnAudioFav) {
        mBtnAudioFav = btnAudioFav;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    /**
     * The button must already be set, because the first selection callback dereferences it without
     * a null check.
     */
    public void init(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    /**
     * A logged-out user sees "not favorited" without a network call. A logged-in user with a
     * medium id of zero or less gets no request at all, even for headline audio, whose check uses
     * the catalog id.
     */
    public void refreshFavorite() {
        if (mMp3 != null && !mMp3.isOffLineMode) {
            if (!User.isLogin()) {
                updateFavorite(false);
            } else if (mBookMediumId > 0) {
                checkFavorite(mBookMediumId);
            }
        }
    }

    public void release() {
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    /**
     * Offline tracks get the disabled icon and lose their click listener. The online branch
     * enables the button before calling refreshFavorite, because updateFavorite(false) swaps in
     * the unchecked icon only while the button is enabled.
     */
    private void refreshFavoriteButton() {
        mMp3 = mAudioDelegate.getCurrentMp3();
        mBookMediumId = mMp3.mediumId;
        if (mMp3.isOffLineMode) {
            mBtnAudioFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorite_unable, 0, 0);
            mBtnAudioFav.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_light_gray));
            mBtnAudioFav.setEnabled(false);
            mBtnAudioFav.setOnClickListener(null);
        } else {
            mBtnAudioFav.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_gray));
            mBtnAudioFav.setEnabled(true);
            refreshFavorite();
            // The click reads mBookMediumId when it fires, so it uses the id of the track selected
            // last.
            mBtnAudioFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFavIfLogin(mBookMediumId);
                }
            });
        }
    }

    /**
     * A logged-out click only triggers the login intercept; no favorite request is sent.
     */
    private void doFavIfLogin(long bookMediumId) {
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
        } else {
            doFav(bookMediumId);
        }
    }

    /**
     * The button and mIsFavChecked change only in onSuccess, so a failed request leaves the shown
     * state as it was.
     */
    private void doFav(long bookMediumId) {
        if (mIsFavChecked) {
            (mMp3.isHeadlineAudio() ? new UserContentApi().removeCatalogFavorite(mMp3.catalogId)
                    : new UserContentApi().removeMediumFavorite(bookMediumId))
                    .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            super.onSuccess(data);
                            updateFavorite(false);
                            ToastPresenter.show(mActivity, "取消收藏");
                        }
                    });
        } else {
            (mMp3.isHeadlineAudio() ? new UserContentApi().addCatalogFavorite(mMp3.catalogId)
                    : new UserContentApi().addMediumFavorite(bookMediumId))
                    .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            super.onSuccess(data);
                            updateFavorite(true);
                            ToastPresenter.show(mActivity, "收藏成功");
                        }
                    });
            // Recorded only on add, right after subscribing, whether or not the request succeeds.
            StatisticsSetPresenter.audio_player.setFavoriteClickEvent(mMp3.bookId, mMp3.mediumId, mMp3.catalogId);
        }
    }

    /**
     * The bookId argument is the medium id from refreshFavorite; headline audio ignores it and
     * checks the catalog id instead.
     */
    private void checkFavorite(long bookId) {

        (mMp3.isHeadlineAudio() ? new UserContentApi().checkCatalogFavorite(mMp3.catalogId)
                : new UserContentApi().checkMediumFavorite(bookId))
                .subscribe(new BaseApi.PubObserver<GetFavoriteResponse>(mActivity) {

                    @Override
                    public void onSuccess(GetFavoriteResponse data) {
                        updateFavorite(data.data);
                    }
                });
    }

    /**
     * On false, the icon is replaced only when the button is enabled, so the disabled icon of an
     * offline track stays in place while the label still resets.
     */
    private void updateFavorite(boolean isFav) {
        mIsFavChecked = isFav;
        if (isFav) {
            mBtnAudioFav.setText("已收藏");
            mBtnAudioFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorite_checked, 0, 0);
        } else {
            mBtnAudioFav.setText("收藏");
            if (mBtnAudioFav.isEnabled()) {
                mBtnAudioFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorite_unchecked, 0, 0);
            }
        }
    }

}
