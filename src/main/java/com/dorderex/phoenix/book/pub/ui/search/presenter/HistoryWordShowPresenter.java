/*
 * Shows the cached search history as tappable tags in a flow layout, and hides the whole history
 * section when there is nothing to show. Callers pass in the section view and the flow layout with
 * setLayoutHistory, then call init. init loads the list and installs a tap handler that sends the
 * tapped word to the search bridge. refreshHistoryFlowLayoutData can be called again later to
 * reload the tags. Tag views shorten long words, and after layout the flow layout's height is set
 * to getLine() times its first line height.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderex.phoenix.book.pub.widget.flowlayout.FlowLayout;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagAdapter;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagFlowLayout;
import com.szcb.gpsy.R;

import java.util.List;

public class HistoryWordShowPresenter {

    /**
     * Longest word shown in full. A 12-char word shows its first 10 chars followed by "…", while a
     * 10-char word shows whole.
     */
    private static final int MAX_SHOW_COUNT = 10;

    private AppCompatActivity mActivity;
    private View mLayoutHistorySearch;
    private TagFlowLayout mHistoryFlowLayout;
    private List<String> mHistorySearchList;

    public HistoryWordShowPresenter(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void setLayoutHistory(View layoutHistorySearch, TagFlowLayout historyFlowLayout) {
        mLayoutHistorySearch = layoutHistorySearch;
        mHistoryFlowLayout = historyFlowLayout;
    }

    /**
     * setLayoutHistory must run first, because both the refresh and the tap handler use the stored
     * views.
     */
    public void init(final SearchBarPresenter.CallSearchRequestBridge callSearchRequestBridge) {

        refreshHistoryFlowLayoutData();

        mHistoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reads the field at tap time, not a captured copy, so after a refresh a tap
                // indexes the newest list.
                String word = mHistorySearchList.get(position);
                callSearchRequestBridge.requestSearch(word);
                return true;
            }
        });
    }

    public void refreshHistoryFlowLayoutData() {
        mHistorySearchList = HistorySearchCachePresenter.getHistorySearch();
        boolean isShow = mHistorySearchList != null && !mHistorySearchList.isEmpty();
        
        mLayoutHistorySearch.setVisibility(isShow ? View.VISIBLE : View.GONE);

        mHistoryFlowLayout.setAdapter(new TagAdapter(mHistorySearchList) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return getTagView(parent, position, mHistorySearchList);
            }
        });

        // The listener stays registered through every global layout pass until one reports at
        // least one line height. It then removes itself and sets the height once. For example, a
        // getLine() of 3 and a first line height of 40 give a height of 120 px.
        ViewTreeObserver viewTreeObserver = mHistoryFlowLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mHistoryFlowLayout.getLineHeight().size() > 0) {
                    if (mHistoryFlowLayout.getViewTreeObserver().isAlive()) {
                        mHistoryFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ViewGroup.LayoutParams lp = mHistoryFlowLayout.getLayoutParams();
                    lp.height = mHistoryFlowLayout.getLine() * mHistoryFlowLayout.getLineHeight().get(0);
                    mHistoryFlowLayout.setLayoutParams(lp);
                }
            }
        });
    }

    private View getTagView(FlowLayout parent, int position, List<String> words) {

        View rootView = mActivity.getLayoutInflater().inflate(R.layout.item_search_word, parent, false);
        TextView tvSearch = rootView.findViewById(R.id.tv_search);
        String word = words.get(position);
        if (word.length() > MAX_SHOW_COUNT) {
            tvSearch.setText(word.substring(0, MAX_SHOW_COUNT) + "…");
        } else {
            tvSearch.setText(word);
        }
        return rootView;
    }
}
