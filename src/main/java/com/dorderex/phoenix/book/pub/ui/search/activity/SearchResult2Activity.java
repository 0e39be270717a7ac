/*
 * Shows paged search results for one search word inside a single RecyclerView, choosing one of
 * four request methods by the result list type taken from the launching intent. Re-entering a word
 * in the search bar and the login-success, pay and VIP callbacks all lead to refreshBookList,
 * which resets paging to page 1 and clears the book list presenter before requesting again.
 * mCurrentPage is shared by every request: on the first page a response either shows the
 * empty-result area or fills the list, with or without a load-more listener, and on later pages it
 * appends. BookOpenPresenter is built only when the base class delivers the audio delegate, and is
 * then linked to the login and cashier presenters and to the book and headline chapter list
 * presenters.
 */
package com.dorderex.phoenix.book.pub.ui.search.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.api.SearchApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetHeadlineChapterListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.HistorySearchCachePresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchBarPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchBookListFloorPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchHeadlineChapterListPresenter;
import com.dorderex.phoenix.book.pub.ui.search.presenter.SearchSubjectListPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration1;
import com.szcb.gpsy.R;

public class SearchResult2Activity extends BaseSideAudioBarActivity {
    /**
     * Filled from the intent and replaced by the search bar; every request reads it when it is
     * sent, so a load-more after a new search uses the new word.
     */
    private String mSearchWord;
    /**
     * Chooses the request branch, the header title and whether a divider is drawn; 8, 9 and 11
     * have their own requests, and any other value goes to searchBookList as a parameter.
     */
    private int mResultListType;

    private SearchBarPresenter mSearchBarPresenter;
    private View mLayoutEditorRec;
    private RecyclerView mRvResult;
    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;
    private BookListPresenter mBookListPresenter;
    private SearchSubjectListPresenter mSubjectListPresenter;
    private SearchHeadlineChapterListPresenter mHeadlineChapterListPresenter;
    private BookOpenPresenter mBookOpenPresenter;

    private View mLayoutRvResult;
    /**
     * Holds the next page to request, not the last one loaded. It starts at 1, refreshBookList
     * resets it, and it grows only after a non-empty page arrives. For example, a first page with
     * more pages sets it to 2, load-more then asks for page 2, and a non-empty reply moves it to
     * 3. showRequestError also reads it to tell a first-page failure from a load-more failure.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData runs before initViews because the title and divider depend
        // on mResultListType; initViews runs before the list presenters because they are handed
        // mRvResult; startSearch runs last so the presenters and views it touches already exist.
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_search_result2);
        initData();
        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initSearchBarPresenter();
        initBookListPresenter();
        initSubjectListPresenter();
        initHeadlineChapterListPresenter();
        initEditorRecBookListPresenter();
        startSearch();
    }

    private void initData() {
        // getStringExtra returns null when the extra is missing, and that value is passed on to
        // the history write and the request.
        mSearchWord = getIntent().getStringExtra("searchWord");
        // A missing type defaults to 1, which falls into the generic book list branch of
        // refreshBookList.
        mResultListType = getIntent().getIntExtra("resultListType", 1);
    }

    private void initViews() {
        fitStatusBarBgColor();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mLayoutRvResult = findViewById(R.id.layout_rv_result);
        TextView tvResultType = findViewById(R.id.tv_result_type);
        mRvResult = findViewById(R.id.rv_result);
        tvResultType.setText(SearchBookListFloorPresenter.getTitleByResultListType(mResultListType));
        mRvResult.setLayoutManager(new LinearLayoutManager(this));
        // The subject list (type 8) gets no divider line
        if (mResultListType != 8) {
            mRvResult.addItemDecoration(new LineDecoration1(true));
        }
        // Area shown instead of the result list when the first page comes back empty.
        mLayoutEditorRec = findViewById(R.id.layout_editor_rec);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // The callback is not registered here; onGetAudioDelegate hands it to BookOpenPresenter
        // together with mLoginPresenter.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                refreshBookList();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        // The list is refreshed whatever the success flag says. The same callback is also passed
        // to BookOpenPresenter in onGetAudioDelegate.
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                refreshBookList();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        // As with the pay callback, the success flag is ignored and the results are always
        // reloaded from page 1.
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean success) {
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initSearchBarPresenter() {
        EditText etSearch = findViewById(R.id.et_search);
        View btnSearchClear = findViewById(R.id.btn_search_clear);
        TextView btnSearch = findViewById(R.id.btn_search);
        // The field is pre-filled with the word from the intent before the presenter takes the
        // view, so the bar starts out showing the current query.
        etSearch.setText(mSearchWord);
        mSearchBarPresenter = new SearchBarPresenter();
        mSearchBarPresenter.setEtSearch(etSearch);
        mSearchBarPresenter.setBtnSearchClear(btnSearchClear);
        mSearchBarPresenter.setBtnSearch(btnSearch);
        mSearchBarPresenter.setResultPage(true);
        mSearchBarPresenter.addToActivity(this, "searchBar");
        // A new word replaces mSearchWord while the result type stays the same. startSearch then
        // records it in history and restarts from page 1.
        mSearchBarPresenter.init(new SearchBarPresenter.CallSearchRequestBridge() {
            @Override
            public void requestSearch(String searchWord) {
                mSearchWord = searchWord;
                startSearch();
            }
        });
    }

    private void initBookListPresenter() {
        // All three list presenters get the same RecyclerView; refreshBookList feeds data only to
        // the one that matches mResultListType.
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvResult);
    }

    private void initSubjectListPresenter() {
        mSubjectListPresenter = new SearchSubjectListPresenter(this);
        mSubjectListPresenter.setRvSubject(mRvResult);
    }
    private void initHeadlineChapterListPresenter() {
        mHeadlineChapterListPresenter = new SearchHeadlineChapterListPresenter(this);
        mHeadlineChapterListPresenter.setRvHeadlineChapter(mRvResult);
    }

    private void initEditorRecBookListPresenter() {
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
        mHeadlineChapterListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void startSearch() {
        // History is written on every search, including each re-search from the bar.
        HistorySearchCachePresenter.writeHistorySearch(mSearchWord);
        refreshBookList();
    }

    private void refreshBookList() {
        // The page is reset before the request is sent, so the request asks for page 1 and
        // onSuccess takes the first-page branch.
        mCurrentPage = 1;
        // The book list presenter is cleared whatever the result type is.
        mBookListPresenter.clear();
        // The empty-result area is hidden so it shows again only if the new first page is empty.
        mLayoutEditorRec.setVisibility(View.GONE);
        // 8: subject list, 9: headline chapter list, 11: video book list
        if (mResultListType == 8) {
            requestSubjectList();
        } else if (mResultListType == 9) {
            requestHeadlineChapterList();
        } else if (mResultListType == 11) {
            requestVideoBookList();
        } else {
            requestBookList();
        }
    }

    /**
     * Each load-more listener only sends its request again; mCurrentPage has already moved past
     * the last loaded page. A listener is attached only when the first page reports more than one
     * page.
     */
    private final BaseQuickAdapter.RequestLoadMoreListener mRequestSubjectLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {

        @Override
        public void onLoadMoreRequested() {
            requestSubjectList();
        }
    };

    private final BaseQuickAdapter.RequestLoadMoreListener mRequestHeadlineChapterLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {

        @Override
        public void onLoadMoreRequested() {
            requestHeadlineChapterList();
        }
    };

    private final BaseQuickAdapter.RequestLoadMoreListener mRequestVideoBookLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestVideoBookList();
        }
    };

    private void requestSubjectList() {
        // The loading dialog is shown for every call, load-more pages included.
        showLoadingDialog();
        new SearchApi().searchSubjectList(mCurrentPage, mSearchWord)
                .subscribe(new BaseApi.PubObserver<GetSubjectListResponse>(this) {
                    @Override
                    public void onSuccess(GetSubjectListResponse response) {
                        super.onSuccess(response);
                        // The counter rises above 1 only after a first page that has more pages,
                        // so this branch means a load-more. For example, page 2 returning data
                        // moves the counter to 3 and appends it, passing the total count. An empty
                        // later page leaves the counter unchanged and appends nothing.
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                mCurrentPage++;
                                mSubjectListPresenter.loadMoreData(response.data, response.count);
                            }
                        } else {
                            // An empty first page hides the list and shows the empty-result area.
                            if (response.isEmpty()) {
                                mLayoutRvResult.setVisibility(View.GONE);
                                mLayoutEditorRec.setVisibility(View.VISIBLE);
                            } else if (response.hasMoreThanOnePage()) {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mCurrentPage++;
                                mSubjectListPresenter.showSubjectListAfterGetData(response.data, mRequestSubjectLoadMoreListener);
                            } else {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mSubjectListPresenter.showSubjectListAfterGetData(response.data, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Because the counter is not advanced on failure, a retried load-more asks
                        // for the same page again.
                        showRequestError();
                    }
                });
    }

    /**
     * Same paging rules as requestSubjectList, applied to headline chapters and their presenter.
     */
    private void requestHeadlineChapterList() {
        showLoadingDialog();
        new SearchApi().searchHeadlineChapterList(mCurrentPage, mSearchWord)
                .subscribe(new BaseApi.PubObserver<GetHeadlineChapterListResponse>(this) {
                    @Override
                    public void onSuccess(GetHeadlineChapterListResponse response) {
                        super.onSuccess(response);
                        // A value above 1 means this reply is a load-more page, as in the subject
                        // list.
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                mCurrentPage++;
                                mHeadlineChapterListPresenter.loadMoreData(response.data, response.count);
                            }
                        } else {
                            if (response.isEmpty()) {
                                mLayoutRvResult.setVisibility(View.GONE);
                                mLayoutEditorRec.setVisibility(View.VISIBLE);
                            } else if (response.hasMoreThanOnePage()) {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mCurrentPage++;
                                mHeadlineChapterListPresenter.showChapterListAfterGetData(response.data, mRequestHeadlineChapterLoadMoreListener);
                            } else {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mHeadlineChapterListPresenter.showChapterListAfterGetData(response.data, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showRequestError();
                    }
                });
    }

    /**
     * Video books go through mBookListPresenter, the same as the generic list. The result type is
     * not sent, because the endpoint itself selects video books.
     */
    private void requestVideoBookList() {
        showLoadingDialog();
        new SearchApi().searchVideoBookList(mCurrentPage, mSearchWord)
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {

                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                mCurrentPage++;
                                mBookListPresenter.loadMoreData(response.data, response.count);
                            }
                        } else {
                            if (response.isEmpty()) {
                                mLayoutRvResult.setVisibility(View.GONE);
                                mLayoutEditorRec.setVisibility(View.VISIBLE);
                            } else if (response.hasMoreThanOnePage()) {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mCurrentPage++;
                                mBookListPresenter.showBookListAfterGetData(response.data, mRequestVideoBookLoadMoreListener);
                            } else {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mBookListPresenter.showBookListAfterGetData(response.data, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showRequestError();
                    }
                });
    }

    private void requestBookList() {
        showLoadingDialog();
        // mResultListType is passed along, so this one request serves every type without its own
        // branch.
        new SearchApi().searchBookList(mCurrentPage, mSearchWord, mResultListType)
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {

                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                mCurrentPage++;
                                mBookListPresenter.loadMoreData(response.data, response.count);
                            }
                        } else {
                            if (response.isEmpty()) {
                                mLayoutRvResult.setVisibility(View.GONE);
                                mLayoutEditorRec.setVisibility(View.VISIBLE);
                            } else if (response.hasMoreThanOnePage()) {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mCurrentPage++;
                                // mRequestLoadMoreListener is declared further down but is a field
                                // initializer, so it is set when the instance is built, before
                                // onCreate can send any request.
                                mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                            } else {
                                mLayoutRvResult.setVisibility(View.VISIBLE);
                                mBookListPresenter.showBookListAfterGetData(response.data, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showRequestError();
                    }
                });
    }

    private final BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    private void requestEditorRecBookList() {
        // The empty-result area is shown only when the recommendation list has entries, and hidden
        // when the request fails.
        new BookApi().getEditorRec().subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                if (!response.isEmpty()) {
                    mLayoutEditorRec.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mLayoutEditorRec.setVisibility(View.GONE);
            }
        });
    }

    private void showErrorView() {
    }

    /**
     * A failed first page shows the error view; a failed later page marks the load-more as failed.
     */
    private void showRequestError() {
        // A counter of 1 or less means the first page failed. A higher value means a later page
        // failed, and the instanceof check also handles a RecyclerView that has no adapter yet.
        if (mCurrentPage <= 1) {
            showErrorView();
        } else if (mRvResult.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) mRvResult.getAdapter()).loadMoreFail();
        }
    }

    @Override
    protected void onDestroy() {
        // mBookOpenPresenter is assigned only in onGetAudioDelegate. If that callback never ran
        // before the activity is destroyed, the field is still null and there is nothing to release.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        // The presenter is released before the base class tears down the activity.
        super.onDestroy();
    }
}
