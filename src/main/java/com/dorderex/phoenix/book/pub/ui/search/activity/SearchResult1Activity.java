/*
 * Shows search results for one word as a column of floors, with each floor presenter bound to its
 * own section of the layout. When the search returns nothing, the page falls back to an
 * editor-recommended book list instead. The word comes from the intent extra "searchWord" and can
 * be replaced from the search bar. startSearch records the word in history, then refreshBookList
 * hides both result areas and requests the floor data. On success each floor presenter receives
 * its slice of the response, while an empty response triggers the recommendation request instead.
 * Login, payment and VIP callbacks all call refreshBookList again. A BookOpenPresenter built when
 * the audio delegate arrives is shared with the headline and recommendation lists and released in
 * onDestroy.
 */
package com.dorderex.phoenix.book.pub.ui.search.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.api.SearchApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetSearchListFloorResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.RecBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.HistorySearchCachePresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchBarPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchBookListFloorPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchHeadlineChapterListFloorPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchSubjectListFloorPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * 搜索结果页
 */
public class SearchResult1Activity extends BaseSideAudioBarActivity {

    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;
    /**
     * Its success handler reloads the results; it is passed with mLoginPresenter to
     * BookOpenPresenter in onGetAudioDelegate.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    /**
     * Registered directly on mCashierEntryPresenter and also handed to BookOpenPresenter in
     * onGetAudioDelegate.
     */
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;
    private SearchBarPresenter mSearchBarPresenter;
    /**
     * Nine floors share SearchBookListFloorPresenter and differ only by their layout and the
     * integer given to the constructor (1 to 7, 10 and 11). Headline chapters and subjects use
     * their own presenter types.
     */
    private SearchBookListFloorPresenter mGoodBookFloorPresenter;
    private SearchBookListFloorPresenter mBestSellingBookFloorPresenter;
    private SearchBookListFloorPresenter mCourseFloorPresenter;
    private SearchBookListFloorPresenter mExplainFloorPresenter;
    private SearchHeadlineChapterListFloorPresenter mHeadlineChapterFloorPresenter;
    private SearchBookListFloorPresenter mSuggestFloorPresenter;
    private SearchBookListFloorPresenter mVideoBookFloorPresenter;
    private SearchBookListFloorPresenter mEBookFloorPresenter;
    private SearchBookListFloorPresenter mAudioBookFloorPresenter;
    private SearchBookListFloorPresenter mKidBookFloorPresenter;
    private SearchSubjectListFloorPresenter mSubjectFloorPresenter;
    private RecBookListPresenter mEditorRecBookListPresenter;

    /**
     * The current query: set from the intent and replaced by the search bar. It is read when
     * history is written, when the request is sent and when the response is stamped.
     */
    private String mSearchWord;

    /**
     * Inflated once in initViews and given to the recommendation presenter as the head of its
     * list.
     */
    private View mHeaderView;
    /**
     * Holds all floors; refreshBookList hides it before each request, and only a non-empty floor
     * response shows it again.
     */
    private View mSvContent;
    /**
     * Section for the editor recommendations; shown only on the empty-result path when that list
     * has items.
     */
    private View mLayoutEditorRec;
    private RecyclerView mRvEditorRecBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_search_result1);

        // initData must come before initSearchBarPresenter, which puts mSearchWord into the box.
        // initViews must come before initEditorRecBookListPresenter, which needs mHeaderView and
        // the RecyclerView. Everything must be built before startSearch, which touches those views
        // and later feeds the floors.
        initData();
        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initSearchBarPresenter();
        initGoodBookFloorPresenter();
        initBestSellingBookFloorPresenter();
        initCourseFloorPresenter();
        initExplainFloorPresenter();
        initHeadlineChapterFloorPresenter();
        initSuggestFloorPresenter();
        initVideoBookFloorPresenter();
        initEBookFloorPresenter();
        initAudioBookFloorPresenter();
        initKidBookFloorPresenter();
        initSubjectFloorPresenter();
        initEditorRecBookListPresenter();
        startSearch();
    }

    private void initData() {
        // Null if the starting intent carries no "searchWord" extra.
        mSearchWord = getIntent().getStringExtra("searchWord");
    }

    private void initViews() {
        fitStatusBarBgColor();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSvContent = findViewById(R.id.sv_content);

        mLayoutEditorRec = findViewById(R.id.layout_editor_rec);
        mRvEditorRecBook = findViewById(R.id.rv_editor_rec);
        mRvEditorRecBook.setLayoutManager(new LinearLayoutManager(this));
        mRvEditorRecBook.addItemDecoration(new LineDecoration3());
        // Inflated against the RecyclerView's parent with attachToRoot false, so the header gets
        // layout params from that parent without being added to it here.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_book_list_search_rec, (ViewGroup) mRvEditorRecBook.getParent(), false);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");

        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // Reloads results for the current word after a login. Going through
                // refreshBookList rather than startSearch leaves the search history untouched.
                refreshBookList();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);

        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean isSuccess) {
                // Reloads whether or not the payment succeeded, since isSuccess is not checked.
                refreshBookList();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);

        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean isSuccess) {
                // Same as the payment callback: any VIP result, success or not, reloads the
                // current results.
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initSearchBarPresenter() {
        EditText etSearch = findViewById(R.id.et_search);
        View btnSearchClear = findViewById(R.id.btn_search_clear);
        TextView btnSearch = findViewById(R.id.btn_search);

        // Prefills the box with the incoming word before the presenter is given the field.
        etSearch.setText(mSearchWord);

        mSearchBarPresenter = new SearchBarPresenter();
        mSearchBarPresenter.setEtSearch(etSearch);
        mSearchBarPresenter.setBtnSearchClear(btnSearchClear);
        mSearchBarPresenter.setBtnSearch(btnSearch);
        mSearchBarPresenter.setResultPage(true);
        mSearchBarPresenter.addToActivity(this, "searchBar");
        mSearchBarPresenter.init(new SearchBarPresenter.CallSearchRequestBridge() {
            @Override
            public void requestSearch(String searchWord) {
                // Stays on this page: the new word replaces mSearchWord and the floors reload in
                // place, unlike SearchActivity, which hands the word to Router.
                mSearchWord = searchWord;
                startSearch();
            }
        });
    }

    private void initGoodBookFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_good_book_list);
        mGoodBookFloorPresenter = new SearchBookListFloorPresenter(this, 1);
        initBookListFloorPresenter(layoutFloor, mGoodBookFloorPresenter);
    }

    private void initBestSellingBookFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_best_selling_book_list);
        mBestSellingBookFloorPresenter = new SearchBookListFloorPresenter(this, 2);
        initBookListFloorPresenter(layoutFloor, mBestSellingBookFloorPresenter);
    }

    private void initCourseFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_course_list);
        mCourseFloorPresenter = new SearchBookListFloorPresenter(this, 3);
        initBookListFloorPresenter(layoutFloor, mCourseFloorPresenter);
    }

    private void initExplainFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_explain_list);
        mExplainFloorPresenter = new SearchBookListFloorPresenter(this, 4);
        initBookListFloorPresenter(layoutFloor, mExplainFloorPresenter);
    }

    /**
     * Wired by hand rather than through initBookListFloorPresenter because its presenter type has
     * differently named setters. It reads the same four child ids from its layout.
     */
    private void initHeadlineChapterFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_headline_chapter_list);
        TextView tvTitle = layoutFloor.findViewById(R.id.tv_title);
        View btnBookList = layoutFloor.findViewById(R.id.btn_book_list);
        TextView tvBookCount = layoutFloor.findViewById(R.id.tv_book_count);
        LinearLayout layoutBookList = layoutFloor.findViewById(R.id.layout_book_list);

        mHeadlineChapterFloorPresenter = new SearchHeadlineChapterListFloorPresenter(this);
        mHeadlineChapterFloorPresenter.setLayoutFloor(layoutFloor);
        mHeadlineChapterFloorPresenter.setTitle(tvTitle);
        mHeadlineChapterFloorPresenter.setBtnHeadlineChapterList(btnBookList);
        mHeadlineChapterFloorPresenter.setTvHeadlineChapterCount(tvBookCount);
        mHeadlineChapterFloorPresenter.setLayoutHeadlineChapterList(layoutBookList);
    }

    private void initSuggestFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_suggest_list);
        mSuggestFloorPresenter = new SearchBookListFloorPresenter(this, 10);
        initBookListFloorPresenter(layoutFloor, mSuggestFloorPresenter);
    }

    private void initVideoBookFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_video_book_list);
        mVideoBookFloorPresenter = new SearchBookListFloorPresenter(this, 11);
        initBookListFloorPresenter(layoutFloor, mVideoBookFloorPresenter);
    }

    private void initEBookFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_e_book_list);
        mEBookFloorPresenter = new SearchBookListFloorPresenter(this, 5);
        initBookListFloorPresenter(layoutFloor, mEBookFloorPresenter);
    }

    private void initAudioBookFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_audio_book_list);
        mAudioBookFloorPresenter = new SearchBookListFloorPresenter(this, 6);
        initBookListFloorPresenter(layoutFloor, mAudioBookFloorPresenter);
    }

    private void initKidBookFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_kid_book_list);
        mKidBookFloorPresenter = new SearchBookListFloorPresenter(this, 7);
        initBookListFloorPresenter(layoutFloor, mKidBookFloorPresenter);
    }

    /**
     * Each floor layout must contain tv_title, btn_book_list, tv_book_count and layout_book_list.
     * Looking them up inside layoutFloor makes these repeated ids resolve to that floor's own
     * views, not the first match in the activity.
     */
    private void initBookListFloorPresenter(View layoutFloor, SearchBookListFloorPresenter presenter) {
        TextView tvTitle = layoutFloor.findViewById(R.id.tv_title);
        View btnBookList = layoutFloor.findViewById(R.id.btn_book_list);
        TextView tvBookCount = layoutFloor.findViewById(R.id.tv_book_count);
        LinearLayout layoutBookList = layoutFloor.findViewById(R.id.layout_book_list);

        presenter.setLayoutFloor(layoutFloor);
        presenter.setTitle(tvTitle);
        presenter.setBtnBookList(btnBookList);
        presenter.setTvBookCount(tvBookCount);
        presenter.setLayoutBookList(layoutBookList);
    }

    /**
     * Same four child ids as the book floors, bound to the subject-specific setters.
     */
    private void initSubjectFloorPresenter() {
        View layoutFloor = findViewById(R.id.layout_subject_list);
        TextView tvTitle = layoutFloor.findViewById(R.id.tv_title);
        View btnBookList = layoutFloor.findViewById(R.id.btn_book_list);
        TextView tvBookCount = layoutFloor.findViewById(R.id.tv_book_count);
        LinearLayout layoutBookList = layoutFloor.findViewById(R.id.layout_book_list);

        mSubjectFloorPresenter = new SearchSubjectListFloorPresenter(this);
        mSubjectFloorPresenter.setLayoutFloor(layoutFloor);
        mSubjectFloorPresenter.setTitle(tvTitle);
        mSubjectFloorPresenter.setBtnSubjectList(btnBookList);
        mSubjectFloorPresenter.setTvSubjectCount(tvBookCount);
        mSubjectFloorPresenter.setLayoutSubjectList(layoutBookList);
    }

    /**
     * Relies on initViews having inflated mHeaderView and given mRvEditorRecBook its layout
     * manager and divider.
     */
    private void initEditorRecBookListPresenter() {
        mEditorRecBookListPresenter = new RecBookListPresenter(this);
        mEditorRecBookListPresenter.setHeadView(mHeaderView);
        mEditorRecBookListPresenter.setRvBook(mRvEditorRecBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        // Assumes onCreate's init methods have already created these two presenters when the
        // delegate arrives.
        mHeadlineChapterFloorPresenter.setBookOpenPresenter(mBookOpenPresenter);
        mEditorRecBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void startSearch() {
        // Records every submitted word, including the first one from the intent, before loading.
        HistorySearchCachePresenter.writeHistorySearch(mSearchWord);
        refreshBookList();
    }

    private void refreshBookList() {
        // Empties previous recommendations and hides both areas, so neither old floors nor an old
        // fallback stay visible while the new request runs.
        mEditorRecBookListPresenter.clear();
        mSvContent.setVisibility(View.GONE);
        mLayoutEditorRec.setVisibility(View.GONE);
        requestSearchListFloor();
    }

    private void requestSearchListFloor() {
        showLoadingDialog();
        // Only onSuccess is overridden, so on failure PubObserver's default handling runs and both
        // areas stay hidden.
        new SearchApi().getSearchListFloor(mSearchWord).subscribe(new BaseApi.PubObserver<GetSearchListFloorResponse>(this) {
            @Override
            public void onSuccess(GetSearchListFloorResponse response) {
                super.onSuccess(response);
                // Empty result: skip the floors entirely and fetch editor recommendations as the
                // fallback.
                if (response.isEmpty()) {
                    requestEditorRecBookList();
                } else {
                    // Stores the word on the response data before its parts are handed to the
                    // floors.
                    response.data.setSearchWord(mSearchWord);
                    mSvContent.setVisibility(View.VISIBLE);
                    // Each floor receives its own field of the response; no per-floor empty check
                    // is made in this method.
                    mGoodBookFloorPresenter.showBookListAfterGetData(response.data.good);
                    mBestSellingBookFloorPresenter.showBookListAfterGetData(response.data.bestseller);
                    mCourseFloorPresenter.showBookListAfterGetData(response.data.course);
                    mExplainFloorPresenter.showBookListAfterGetData(response.data.explain);
                    mHeadlineChapterFloorPresenter.showChapterListAfterGetData(response.data.headLine);
                    mSuggestFloorPresenter.showBookListAfterGetData(response.data.adviseBook);
                    mVideoBookFloorPresenter.showBookListAfterGetData(response.data.videoBook);
                    mEBookFloorPresenter.showBookListAfterGetData(response.data.ebook);
                    mAudioBookFloorPresenter.showBookListAfterGetData(response.data.audio);
                    mKidBookFloorPresenter.showBookListAfterGetData(response.data.kid);
                    mSubjectFloorPresenter.showSubjectListAfterGetData(response.data.special);
                }
            }
        });
    }

    private void requestEditorRecBookList() {
        // Second request of the empty-result path, started from requestSearchListFloor's success
        // handler; it shows no loading dialog of its own.
        new BookApi().getEditorRec().subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // An empty list leaves the section hidden, as refreshBookList left it.
                if (!response.isEmpty()) {
                    mLayoutEditorRec.setVisibility(View.VISIBLE);
                    mEditorRecBookListPresenter.showBookListAfterGetData(response.data, null);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Keeps the fallback hidden on failure; with the floors also hidden, the page then
                // shows neither area.
                mLayoutEditorRec.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when onGetAudioDelegate never ran, so release is called only on a presenter that
        // was made.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
