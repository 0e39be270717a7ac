/*
 * Shows a book's introduction as HTML in a WebView. The view is inflated in onCreateView and the
 * WebView is looked up in onViewCreated. showIntroduction configures the WebView and loads
 * book.mediumDetail, so it needs mWvHtml to be set and must be called after onViewCreated.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.story;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;
import com.szcb.gpsy.R;

public class KidStoryIntroductionFragment extends BaseFragment {

    /**
     * Null until initViews runs from onViewCreated.
     */
    private WebView mWvHtml;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction_kid_story, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mWvHtml = (WebView) view.findViewById(R.id.wv);
        mWvHtml.setHorizontalScrollBarEnabled(false);
        mWvHtml.setVerticalScrollBarEnabled(false);
    }

    public void showIntroduction(Book book) {
        // Casts the host to AppCompatActivity, so the fragment must be attached to one; settings
        // are applied again on every call.
        WebViewSettingsPresenter presenter = new WebViewSettingsPresenter((AppCompatActivity) getActivity());
        presenter.setWebView(mWvHtml);
        presenter.setShouldResetImageSize(true);
        presenter.initWebViewSettings();

        // Loads the HTML only after the settings above, including image resizing, are in place.
        H5Util.loadData(mWvHtml, book.mediumDetail);
    }

    /**
     * Empty, and it does not call super, so hiding or showing this fragment causes no action here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }
}
