/*
 * Builds the search entry page from three presenters that share one search EditText: a search bar,
 * a history-word tag flow and a hot-word tag flow. Every route to a search ends in startSearch,
 * which hands the word to Router. That includes submitting from the bar and tapping a history or
 * hot tag. A tag tap first copies its word into the search box and moves the cursor to the end, so
 * the box shows what was searched. onCreate wires everything once, and onResume reloads the
 * history tags and requests the hot-word list each time the page comes to the foreground.
 */
package com.dorderex.phoenix.book.pub.ui.search.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SearchApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.GetHotSearchWordListResponse;
import com.dorderex.phoenix.book.pub.ui.search.presenter.HistorySearchCachePresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.HistoryWordShowPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.HotWordShowPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchBarPresenter;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagFlowLayout;
import com.szcb.gpsy.R;

/**
 * 搜索页
 */
public class SearchActivity extends BaseSideAudioBarActivity {

    private SearchBarPresenter mSearchBarPresenter;
    private HistoryWordShowPresenter mHistoryWordShowPresenter;
    private HotWordShowPresenter mHotWordShowPresenter;

    /**
     * Assigned in initViews and read by the search bar presenter and both tag callbacks, so
     * initViews must run before any presenter setup.
     */
    private EditText mEtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_search);

        // Order matters here: initViews sets mEtSearch before the three init methods below hand it
        // out or capture it in callbacks.
        initViews();
        initSearchBarPresenter();
        initHistoryWordShowPresenter();
        initHotWordShowPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android also calls onResume right after onCreate, so this first load and every later
        // return both refresh the history tags. History written by other screens therefore appears
        // when the user comes back.
        mHistoryWordShowPresenter.refreshHistoryFlowLayoutData();
        requestHotSearchWordList();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mEtSearch = findViewById(R.id.et_search);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initSearchBarPresenter() {
        View btnSearchClear = findViewById(R.id.btn_search_clear);
        TextView btnSearch = findViewById(R.id.btn_search);

        mSearchBarPresenter = new SearchBarPresenter();
        mSearchBarPresenter.setEtSearch(mEtSearch);
        mSearchBarPresenter.setBtnSearchClear(btnSearchClear);
        mSearchBarPresenter.setBtnSearch(btnSearch);
        mSearchBarPresenter.addToActivity(this, "searchBar");
        mSearchBarPresenter.init(new SearchBarPresenter.CallSearchRequestBridge() {
            @Override
            public void requestSearch(String searchWord) {
                startSearch(searchWord);
            }
        });
    }

    private void initHistoryWordShowPresenter() {
        View layoutHistory = findViewById(R.id.layout_history_search);
        View ivDelete = findViewById(R.id.iv_delete);
        TagFlowLayout flowHistory = findViewById(R.id.flow_history);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history first, then redraws the flow from the now-empty store
                // so the tags disappear at once.
                HistorySearchCachePresenter.clear();
                mHistoryWordShowPresenter.refreshHistoryFlowLayoutData();
            }
        });

        mHistoryWordShowPresenter = new HistoryWordShowPresenter(this);
        mHistoryWordShowPresenter.setLayoutHistory(layoutHistory, flowHistory);
        mHistoryWordShowPresenter.init(new SearchBarPresenter.CallSearchRequestBridge() {
            @Override
            public void requestSearch(String searchWord) {
                mEtSearch.setText(searchWord);
                // Puts the cursor after the inserted word; for "abc" the selection index becomes
                // 3.
                mEtSearch.setSelection(searchWord.length());
                startSearch(searchWord);
            }
        });
    }

    private void initHotWordShowPresenter() {
        View layoutHot = findViewById(R.id.layout_hot_search);
        TagFlowLayout flowHot = findViewById(R.id.flow_hot);

        mHotWordShowPresenter = new HotWordShowPresenter(this);
        mHotWordShowPresenter.setLayoutHot(layoutHot, flowHot);
        mHotWordShowPresenter.init(new SearchBarPresenter.CallSearchRequestBridge() {
            @Override
            public void requestSearch(String searchWord) {
                mEtSearch.setText(searchWord);
                mEtSearch.setSelection(searchWord.length());
                startSearch(searchWord);
            }
        });
    }

    private void requestHotSearchWordList() {
        showLoadingDialog();
        // Only onSuccess is overridden, so a failed request falls to PubObserver's own handling
        // and the hot-word flow is left as it was.
        new SearchApi().getHotSearchWordList().subscribe(new BaseApi.PubObserver<GetHotSearchWordListResponse>(this) {
            @Override
            public void onSuccess(GetHotSearchWordListResponse response) {
                super.onSuccess(response);
                mHotWordShowPresenter.showHotSearchListAfterGetData(response.data);
            }
        });
    }

    /**
     * Single exit shared by the search bar, history tags and hot tags.
     */
    private void startSearch(String searchWord) {
        Router.gotoSearchResult(this, searchWord);
    }
}
