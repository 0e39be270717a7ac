/*
 * Drives the favourite button for one book on a detail screen. The host first hands over the
 * button, its label and a LoginPresenter through the setters, then calls showFavStatusAfterGetData
 * once the book arrives; that stores the medium id, shows the button, paints the initial state
 * from the book and wires clicks. Later, refreshFavorite asks the server again, for example after
 * a login. mIsFavChecked always mirrors what the label shows, because only updateFavorite writes
 * it, and a click reads it to choose between removing and adding.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.suggest;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFavoriteResponse;
import com.szcb.gpsy.R;

public class SuggestDetailFavoritePresenter {

    private BaseActivity mActivity;
    private View mBtnFavorite;
    private TextView mTvFavorite;
    private LoginPresenter mLoginPresenter;

    /**
     * Mirrors the state currently painted on the label; doFav reads it, so a click acts on what
     * the user sees rather than on a fresh server value.
     */
    private boolean mIsFavChecked;
    /**
     * Stays 0 until a book is shown; refreshFavorite treats 0 or below as nothing loaded yet and
     * sends no request.
     */
    private long mBookMediumId;

    public SuggestDetailFavoritePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setBtnFavorite(View btnFavorite) {
        mBtnFavorite = btnFavorite;
    }

    public void setTvFavorite(TextView tvFavorite) {
        mTvFavorite = tvFavorite;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    /**
     * Needs the setters called first, since it dereferences the button and, through
     * updateFavorite, the label. A null book returns before anything changes. The initial state
     * comes from book.isFavorites without a server round trip.
     */
    public void showFavStatusAfterGetData(Book book) {
        if (book == null) {
            return;
        }
        mBookMediumId = book.mediumId;
        mBtnFavorite.setVisibility(View.VISIBLE);
        updateFavorite(book.isFavorites);
        mBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavIfLogin();
            }
        });
    }

    /**
     * When logged out, shows unchecked at once without a request. When logged in but no book has
     * been shown yet, it returns and leaves the label as it is.
     */
    public void refreshFavorite() {
        if (!User.isLogin()) {
            updateFavorite(false);
        } else {
            if (mBookMediumId <= 0) {
                return;
            }
            checkFavorite(mBookMediumId);
        }
    }

    private void checkFavorite(long mediumId) {
        new UserContentApi()
                .checkMediumFavorite(mediumId)
                .subscribe(new BaseApi.PubObserver<GetFavoriteResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetFavoriteResponse getFavoriteResponse) {
                        super.onSuccess(getFavoriteResponse);
                        // The response's data field is the favourite flag itself and is painted
                        // directly.
                        updateFavorite(getFavoriteResponse.data);
                    }
                });
    }

    private void updateFavorite(boolean isChecked) {
        mIsFavChecked = isChecked;
        if (isChecked) {
            mTvFavorite.setText("已收藏");
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_favorite_checked, 0, 0, 0);
        } else {
            mTvFavorite.setText("收藏");
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_favorite_unchecked, 0, 0, 0);
        }
    }

    /**
     * When logged out, a click is handed to the login interception and no favourite request is
     * sent.
     */
    private void doFavIfLogin() {
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
            return;
        }
        doFav();
    }

    /**
     * The state flips only inside onSuccess, so the label and mIsFavChecked change only after the
     * server confirms the add or remove.
     */
    private void doFav() {
        if (mIsFavChecked) {
            new UserContentApi()
                    .removeMediumFavorite(mBookMediumId)
                    .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            super.onSuccess(baseResponse);
                            updateFavorite(false);
                            ToastPresenter.show(mActivity, "取消收藏");
                        }
                    });
        } else {
            new UserContentApi()
                    .addMediumFavorite(mBookMediumId)
                    .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            super.onSuccess(baseResponse);
                            updateFavorite(true);
                            ToastPresenter.show(mActivity, "收藏成功");
                        }
                    });
        }
    }


}
