/*
 * Sizes and fills the top of a subject detail screen: a cover image, name and description text
 * views, and a WebView for the longer detail. The caller hands each view to its setter first.
 * setIvCover fixes the cover's size from the screen width at that moment, and setWebView
 * configures the WebView through WebViewSettingsPresenter. showSubjectDetailAfterGetData then
 * writes one Subject into the stored views, so the views must be set before it runs.
 */
package com.dorderex.phoenix.book.pub.ui.subject.detail;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;

public class SubjectDetailTopPresenter {
	private BaseActivity mActivity;

	private ImageView mIvCover;
	private TextView  mTvSubjectName;
	private TextView  mTvSubjectInfo;
	private WebView   mWebView;

	public SubjectDetailTopPresenter(BaseActivity activity){
		mActivity = activity;
	}

	/**
	 * The default cover is one third as tall as the screen is wide; for example, a 1080-pixel-wide
	 * screen gives a 360-pixel-high cover.
	 */
	public void setIvCover(ImageView ivCover) {
		setIvCover(ivCover, 1.0/3.0);
	}

	/**
	 * Same sizing as the default but with a larger height ratio, so the cover comes out taller
	 * than one third of the width.
	 */
	public void setKidIvCover(ImageView ivCover) {
		setIvCover(ivCover, 0.40869565217391307);
	}

	public void setIvCover(ImageView ivCover, double coefficient) {
		mIvCover = ivCover;
		double screenWidth = FidelityApp.getInstance().getScreenWidth();
		// Adding 0.5 before the int cast rounds to the nearest pixel, because both values are
		// positive.
		int headerHeight = (int) (screenWidth * coefficient + 0.5);
		ViewGroup.LayoutParams layoutParams = mIvCover.getLayoutParams();
		layoutParams.width = (int) (screenWidth + 0.5);
		layoutParams.height = headerHeight;
		mIvCover.setLayoutParams(layoutParams);
	}

	public void setTvSubjectName(TextView tvSubjectName) {
		mTvSubjectName = tvSubjectName;
	}

	public void setTvSubjectInfo(TextView tvSubjectInfo) {
		mTvSubjectInfo = tvSubjectInfo;
	}

	public void setWebView(WebView webView) {
		mWebView = webView;
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		WebViewSettingsPresenter presenter = new WebViewSettingsPresenter(mActivity);
		presenter.setWebView(mWebView);
		presenter.setShouldResetImageSize(true);
		presenter.initWebViewSettings();
	}

	public void showSubjectDetailAfterGetData(Subject subject) {
		if (subject == null) {
			return;
		}

		// Empty fields are skipped, so those views keep their earlier content instead of being
		// blanked.
		if (!TextUtils.isEmpty(subject.specialPicture)) {
			ImageLoader.loadBgInDetail(mActivity, mIvCover, subject.specialPicture);
		}

		if (!TextUtils.isEmpty(subject.specialName)) {
			mTvSubjectName.setText(subject.specialName);
		}

		if (!TextUtils.isEmpty(subject.specialDetail)) {
			mTvSubjectInfo.setText(subject.specialDetail);
		}

		H5Util.loadData(mWebView, subject.specialDetailMore);
	}
}
