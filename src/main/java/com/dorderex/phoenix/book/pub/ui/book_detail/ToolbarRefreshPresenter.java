/*
 * Drives the book detail toolbar: it titles the toolbar with the book name, wires share buttons
 * whose dialogs depend on the book's kind, and keeps a favorite toggle button in step with the
 * server. The toolbar, share and login presenters come in through setters and must be set before
 * refreshToolbar or any button click, because they are used without null checks. refreshToolbar
 * stores the book and medium ids that refreshFavorite and the favorite click read later, so it has
 * to run first. The favorite state lives in mIsFavChecked and changes only through updateFavorite,
 * which also redraws the button.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.graphics.Color;
import android.view.View;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidAudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidVideoCourseDetailActivity;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFavoriteResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio_course.AudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.video_course.VideoCourseDetailActivity;
import com.szcb.gpsy.R;

public class ToolbarRefreshPresenter
{
	private BaseActivity mActivity;
	private ToolbarPresenter mToolbarPresenter;
	private MixSharePresenter mSharePresenter;
	private LoginPresenter mLoginPresenter;
	/**
	 * Last known favorite state of the medium; doFav reads it to choose between the remove request
	 * and the add request.
	 */
	private boolean mIsFavChecked;
	private long mBookId;
	/**
	 * Stays 0 until refreshToolbar runs, so refreshFavorite does nothing before then.
	 */
	private long mBookMediumId;
	
	public ToolbarRefreshPresenter(BaseActivity activity)
	{
		mActivity = activity;
	}
	
	public void setToolbarPresenter(ToolbarPresenter toolbarPresenter)
	{
		mToolbarPresenter = toolbarPresenter;
	}
	
	public void setSharePresenter(MixSharePresenter sharePresenter)
	{
		mSharePresenter = sharePresenter;
	}
	
	public void setLoginPresenter(LoginPresenter loginPresenter)
	{
		mLoginPresenter = loginPresenter;
	}
	
	public void refreshToolbar(final Book book)
	{
		// Course detail screens (see showWhiteColor) get a white title and white icons, while all
		// other screens keep the toolbar's default title color.
		if(showWhiteColor())
            mToolbarPresenter.setCenterTitle(book.name, Color.WHITE);
        else
            mToolbarPresenter.setCenterTitle(book.name);
        mToolbarPresenter.hideRightButton();

        int iconId = R.drawable.share;
        if(showWhiteColor())
            iconId = R.drawable.share_white;
        mToolbarPresenter.setRightImageButton(iconId, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSharePresenter.setBookId(book.bookId);
                mSharePresenter.showShareBookDialog(book.mediumId);
            }
        });

        // Headline books set the same right button a second time, after the generic share button,
        // so that the column share dialog is the handler set last; -1 is passed as the second
        // argument here and in the present dialog.
        if(book.isHeadline())
            mToolbarPresenter.setRightImageButton(iconId, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mSharePresenter.setBookId(book.bookId);
					mSharePresenter.showShareHeadlineColumnDialog(book.mediumId,-1);
				}
			});

        // && binds tighter than ||, so this reads couldSharePresent && (isExplain ||
        // (isKidAudioStory && isSingleAudio)); for example, a shareable kid audio story with
        // several audios gets no present button.
        if(book.couldSharePresent() && (book.isExplain() || book.isKidAudioStory() && book.isSingleAudio()))
        	mToolbarPresenter.setRightImageButton2(R.drawable.share_present_black, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSharePresenter.setBookId(book.bookId);
					mSharePresenter.showSharePresentDialog(book.mediumId, -1);
					StatisticsSetPresenter.book_detail.setSharePresentClickEvent(mActivity,book.bookId,book.mediumId);
				}
			});

        // Kept for refreshFavorite and the favorite click handlers, which run later without access
        // to the Book.
        mBookId = book.bookId;
        mBookMediumId = book.mediumId;
        updateFavorite(book.isFavorites);
	}
	
	public void refreshFavorite()
	{
		// A medium id of zero or below means refreshToolbar has not supplied one yet, so there is
		// nothing to look up.
		if(mBookMediumId <= 0)
			return;
		
		// Logged-out users see the unchecked icon without any network call.
		if(User.isLogin())
			checkFavorite(mBookMediumId);
		else
			updateFavorite(false);
	}
	
	/**
	 * instanceof also matches subclasses of these four course screens.
	 */
	private boolean showWhiteColor()
	{
		boolean isAudioCourseActivity = mActivity instanceof AudioCourseDetailActivity;
        boolean isVideoCourseActivity = mActivity instanceof VideoCourseDetailActivity;
        boolean isKidAudioCourseActivity = mActivity instanceof KidAudioCourseDetailActivity;
        boolean isKidVideoCourseActivity = mActivity instanceof KidVideoCourseDetailActivity;

        return isAudioCourseActivity || isVideoCourseActivity ||
                isKidAudioCourseActivity || isKidVideoCourseActivity;
	}
	
	private void checkFavorite(long mediumId)
	{
		// The icon changes only from onSuccess, after the base observer's own handling has run.
		new UserContentApi().checkMediumFavorite(mediumId).subscribe(new BaseApi.PubObserver<GetFavoriteResponse>(mActivity)
		{
			@Override
			public void onSuccess(GetFavoriteResponse response)
			{
				super.onSuccess(response);
				
				updateFavorite(response.data);
			}
		});
	}
	
	private void updateFavorite(boolean favorite)
	{
		// Stored before redrawing, because the new click listener reads this field at click time
		// to decide which way to toggle.
		mIsFavChecked = favorite;
		
		int iconUnchecked = R.drawable.favorite_unchecked_black;
		int iconChecked = R.drawable.favorite_checked_red;
		if(showWhiteColor())
		{
			iconUnchecked = R.drawable.favorite_unchecked_white;
			iconChecked = R.drawable.favorite_checked_white;
		}
		
		int iconId = mIsFavChecked ? iconChecked : iconUnchecked;
		// The third right button is set again on every update, with both the icon for the current
		// state and a new listener.
		mToolbarPresenter.setRightImageButton3(iconId, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                doFavIfLogin();
			}
		});
	}
	
	/**
	 * Logged-out clicks go to the login interception instead of sending any favorite request.
	 */
	private void doFavIfLogin()
	{
		if(!User.isLogin())
			mLoginPresenter.loginIntercept();
		else
            doFav();
	}
	
	private void doFav()
	{
		// The request is chosen from the cached state, and the state flips only inside onSuccess.
		if(mIsFavChecked)
		{
			new UserContentApi().removeMediumFavorite(mBookMediumId).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity)
			{
				@Override
				public void onSuccess(BaseResponse response)
				{
					super.onSuccess(response);
					
					updateFavorite(false);
							
					ToastPresenter.show(mActivity, "取消收藏");
				}
			});
		}
		else
		{
			new UserContentApi().addMediumFavorite(mBookMediumId).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity)
			{
				@Override
				public void onSuccess(BaseResponse response)
				{
					super.onSuccess(response);
					updateFavorite(true);
					ToastPresenter.show(mActivity, "收藏成功");
				}
			});

            // Logged at tap time and only for adds, before the request's result is known; removals
            // are not counted.
            StatisticsSetPresenter.book_detail.setBottomFavoriteClickEvent(mActivity,mBookId,mBookMediumId);
		}
	}
}
