/*
 * Shows hot search words as tags in a flow layout, marks the hottest ones with an icon, and hides
 * the section when the list is null or empty. Unlike the history tags, data is pushed in from
 * outside. Callers set the views with setLayoutHot, call init to register the tap handler, and
 * then pass each fetched list to showHotSearchListAfterGetData. Taps look up the list stored by
 * the latest call and send that entry's wordName to the search bridge. After layout, the flow
 * layout's height is fixed the same way as for the history tags.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderex.phoenix.book.pub.model.domain.HotSearchWord;
import com.dorderex.phoenix.book.pub.widget.flowlayout.FlowLayout;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagAdapter;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagFlowLayout;
import com.szcb.gpsy.R;

import java.util.List;

public class HotWordShowPresenter {

    private AppCompatActivity mActivity;
    private View mLayoutHotSearch;
    private TagFlowLayout mHotFlowLayout;

    /**
     * The last list passed to showHotSearchListAfterGetData. Both the tag adapter and the tap
     * handler index into it by position.
     */
    private List<HotSearchWord> mHotSearchList;

    public HotWordShowPresenter(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void setLayoutHot(View layoutHotSearch, TagFlowLayout hotFlowLayout) {
        mLayoutHotSearch = layoutHotSearch;
        mHotFlowLayout = hotFlowLayout;
    }

    public void init(final SearchBarPresenter.CallSearchRequestBridge callSearchRequestBridge) {
        mHotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                HotSearchWord hotSearchWord = mHotSearchList.get(position);
                callSearchRequestBridge.requestSearch(hotSearchWord.wordName);
                return true;
            }
        });
    }

    public void showHotSearchListAfterGetData(List<HotSearchWord> hotSearchList) {
        mHotSearchList = hotSearchList;
        boolean isShow = mHotSearchList != null && !mHotSearchList.isEmpty();
        mLayoutHotSearch.setVisibility(isShow ? View.VISIBLE : View.GONE);

        mHotFlowLayout.setAdapter(new TagAdapter(mHotSearchList) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return getTagView(parent, position, mHotSearchList);
            }
        });

        ViewTreeObserver viewTreeObserver = mHotFlowLayout.getViewTreeObserver();
        // Removes itself only once a line height exists, then sets the layout height to getLine()
        // times the first line height. Until then it runs on every global layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mHotFlowLayout.getLineHeight().size() > 0) {
                    if (mHotFlowLayout.getViewTreeObserver().isAlive()) {
                        mHotFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ViewGroup.LayoutParams lp = mHotFlowLayout.getLayoutParams();
                    lp.height = mHotFlowLayout.getLine() * mHotFlowLayout.getLineHeight().get(0);
                    mHotFlowLayout.setLayoutParams(lp);
                }
            }
        });
    }

    private View getTagView(FlowLayout parent, int position, List<HotSearchWord> hotSearchWords) {

        View rootView = mActivity.getLayoutInflater().inflate(R.layout.item_search_word, parent, false);
        TextView tvSearch = rootView.findViewById(R.id.tv_search);
        HotSearchWord hotSearchWord = hotSearchWords.get(position);
        tvSearch.setText(hotSearchWord.wordName);
        // Hottest words get the hot-tag drawable to the left of the text. Other words get no
        // drawable on any side.
        if (hotSearchWord.isHottest()) {
            tvSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_word_hot_tag, 0, 0, 0);
        } else {
            tvSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return rootView;
    }
}
