/*
 * Drives the profile's content shortcuts, namely favorites, comments, history and downloads, and
 * the count badge beside each. The owner supplies views and the login presenter through setters,
 * then calls init to attach click handlers. refreshContentInfo hides badges for logged-out users.
 * refreshAfterGetData sets the three server-backed counts, and refreshDownloadBookCount sets the
 * download count separately.
 */
package com.dorderex.phoenix.book.pub.ui.me.me;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.util.NetworkUtils;

public class MeMyContentPresenter {
    private BaseFragment mFragment;

    public MeMyContentPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    // view views

    private View mBtnFavorite;
    private View mBtnComment;
    private View mBtnHistory;
    private View mBtnDownload;

    private TextView mTvFavoriteCount;
    private TextView mTvCommentCount;
    private TextView mTvHistoryCount;
    private TextView mTvDownloadCount;


    // Presenter
    private LoginPresenter mLoginWithEventPresenter;;

    // setter
    public void setBtnFavorite(View btnFavorite) {
        mBtnFavorite = btnFavorite;
    }

    public void setBtnComment(View btnComment) {
        mBtnComment = btnComment;
    }

    public void setBtnHistory(View btnHistory) {
        mBtnHistory = btnHistory;
    }

    public void setBtnDownload(View btnDownload) {
        mBtnDownload = btnDownload;
    }


    public void setTvFavoriteCount(TextView tvFavoriteCount) {
        mTvFavoriteCount = tvFavoriteCount;
    }

    public void setTvCommentCount(TextView tvCommentCount) {
        mTvCommentCount = tvCommentCount;
    }

    public void setTvHistoryCount(TextView tvHistoryCount) {
        mTvHistoryCount = tvHistoryCount;
    }

    public void setTvDownloadCount(TextView tvDownloadCount) {
        mTvDownloadCount = tvDownloadCount;
    }

    public void setLoginWithEventPresenter(LoginPresenter loginWithEventPresenter) {
        mLoginWithEventPresenter = loginWithEventPresenter;
    }


    /**
     * All four button views must be set before this call. Navigation reads
     * mLoginWithEventPresenter at click time.
     */
    public void init() {
        mBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Router.gotoFavoriteList(mFragment, mLoginWithEventPresenter);
            }
        });
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Router.gotoMyCommentList(mFragment, mLoginWithEventPresenter);
            }
        });
        mBtnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoUsageHistoryList(mFragment, mLoginWithEventPresenter);
            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the download list is opened through the overload that takes the login
                // presenter. Offline, the overload without it is called.
                if(NetworkUtils.isNetConnected(mFragment.getBaseActivity())) {
                    Router.gotoDownloadList(mFragment, mLoginWithEventPresenter);
                }else {
                    Router.gotoDownloadList(mFragment);
                }
            }
        });
    }

    /**
     * Logged in, nothing changes here; the badges wait for the refresh methods. Logged out, the
     * download badge is hidden only when a network is connected, so offline it keeps its current
     * visibility and text.
     */
    public void refreshContentInfo() {
        if (!User.isLogin()) {
            mTvFavoriteCount.setVisibility(View.GONE);
            mTvCommentCount.setVisibility(View.GONE);
            mTvHistoryCount.setVisibility(View.GONE);
            if(NetworkUtils.isNetConnected(mFragment.getBaseActivity())) {
                mTvDownloadCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A count of zero or below hides its badge. For example, favoriteCount 3 shows "3" followed by
     * the unit suffix, and 0 hides it.
     */
    public void refreshAfterGetData(int favoriteCount, int commentCount, int historyCount) {
        if (favoriteCount > 0) {
            mTvFavoriteCount.setVisibility(View.VISIBLE);
            mTvFavoriteCount.setText(favoriteCount + "条");
        } else {
            mTvFavoriteCount.setVisibility(View.GONE);
        }
        if (commentCount > 0) {
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(commentCount + "条");
        } else {
            mTvCommentCount.setVisibility(View.GONE);

        }
        if (historyCount > 0) {
            mTvHistoryCount.setVisibility(View.VISIBLE);
            mTvHistoryCount.setText(historyCount + "条");
        } else {
            mTvHistoryCount.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter is unboxed for the comparison, so a null count throws NullPointerException.
     * Zero hides the badge, and any positive value is shown with the same suffix as the other
     * counts.
     */
    public void refreshDownloadBookCount(Long downloadBookCount) {
        if (downloadBookCount > 0) {
            mTvDownloadCount.setVisibility(View.VISIBLE);
            mTvDownloadCount.setText(downloadBookCount + "条");
        } else {
            mTvDownloadCount.setVisibility(View.GONE);
        }
    }


}
