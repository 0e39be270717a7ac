/*
 * Drives the favourite toggle in the toolbar of a subject detail screen. showFavStatusAfterGetData
 * records the subject id and the initial state, and updateFavorite redraws the second right
 * toolbar button with the matching icon. A tap first goes through a login check, then doFav sends
 * an add or a remove request chosen by the cached state. Only a successful reply flips that state
 * and redraws the button. The toolbar and login presenters must be set before the first data
 * arrives.
 */
package com.dorderex.phoenix.book.pub.ui.subject.detail;

import android.view.View;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.szcb.gpsy.R;

public class SubjectFavoritePresenter {
	private       BaseActivity      mActivity;
	private       ToolbarPresenter  mToolbarPresenter;
	private       LoginPresenter    mLoginPresenter;

	private       long              mSubjectId;

	private       boolean           mIsFavChecked;

	public SubjectFavoritePresenter(BaseActivity activity) {
		mActivity = activity;
	}

	public void setToolbarPresenter(ToolbarPresenter toolbarPresenter) {
		mToolbarPresenter = toolbarPresenter;
	}

	public void setLoginPresenter(LoginPresenter loginPresenter) {
		mLoginPresenter = loginPresenter;
	}

	/**
	 * 搜藏状态
	 */
	public void showFavStatusAfterGetData(Subject response) {
		// The id is kept for the later add and remove requests; response must not be null here.
		mSubjectId = response.specialId;
		updateFavorite(response.isFavorites);
	}

	/**
	 * 更新收藏状态
	 */
	private void updateFavorite(boolean isFav) {
		mIsFavChecked = isFav;
		int rightResId = isFav?R.drawable.favorite_checked_red
							  :R.drawable.favorite_unchecked_black;
		// The listener is attached again on every state change, and it reads mIsFavChecked when
		// tapped, not when attached.
		mToolbarPresenter.setRightImageButton2(rightResId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFavIfLogin();
			}
		});
	}

	/**
	 * 拦截登录
	 */
	private void doFavIfLogin() {
		// A tap while logged out only goes to the login intercept; no request is sent and the
		// state stays unchanged.
		if (!User.isLogin()) {
			mLoginPresenter.loginIntercept();
		}else {
			doFav();
		}
	}

	/**
	 * 收藏或取消收藏
	 */
	private void doFav(){
		if (mIsFavChecked) {
			new UserContentApi().removeSubjectFavorite(mSubjectId).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
				@Override
				public void onSuccess(BaseResponse response) {
					super.onSuccess(response);
					updateFavorite(false);
					ToastPresenter.show(mActivity, "取消收藏");
				}
			});
		}else {
			new UserContentApi().addSubjectFavorite(mSubjectId).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
				@Override
				public void onSuccess(BaseResponse response) {
					super.onSuccess(response);
					updateFavorite(true);
					ToastPresenter.show(mActivity, "收藏成功");
				}
			});
			// The click statistic is recorded when the add request is issued, outside the
			// observer, so it does not wait for success; removals record nothing.
			StatisticsSetPresenter.subject.setFavoriteClickEvent(mSubjectId);
		}
	}
}
