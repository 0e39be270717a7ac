/*
 * Base activity for a kid book list of one medium type; subclasses supply the title, header image
 * and medium type. onCreate builds the views and presenters, and the TypePresenter calls
 * onSelected once for the start tab, which triggers the first load for a sort tab. Sort tabs
 * reload at once when selected, while the category tab loads from the category presenter's
 * selection callback. requestData and showPage share mCurrentPage and mCurrentTab: showPage
 * advances the page after each non-empty answer, and the load-more listener calls requestData
 * again with that page. Opening books waits for the audio delegate from the side audio bar.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.presenter.KidBookListCategoryPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMediumBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.dorderex.phoenix.book.pub.widget.rv_line.SpaceDecorationHorizontal;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 儿童某一媒体类型的书单页（绘本故事、知识学堂）。
 * 前三个标签按排序方式（1 新品、2 人气、3 精选）请求 KidBookApi.getBookList，第四个标签“分类”显示两行筛选并按分类请求。
 * 可带 "startIndex"（起始标签）或 "startCategoryTypeId"（直接进入分类并选中该分类）。
 */
public abstract class KidMediumBookListActivity extends BaseSideAudioBarActivity {

    /**
     * Tab number of the category tab; tabs count from 1, so the indicator's zero-based position
     * for it is CATEGORY_TAB - 1.
     */
    private static final int CATEGORY_TAB = 4;

    private RecyclerView mRvBook;
    private BookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private ToolbarPresenter mToolbarPresenter;
    private KidBookListCategoryPresenter mCategoryPresenter;

    /**
     * Next page to request: reset to 1 by refreshBookList and advanced by showPage only when a
     * page brings books.
     */
    private int mCurrentPage = 1;
    /**
     * 当前标签（从 1 开始），1~3 同时也是排序方式
     */
    private int mCurrentTab = 1;
    /**
     * Category filter sent with getBookListByCategory; both fields stay -1 until the category
     * presenter first reports a selection.
     */
    private long mTypeId = -1;
    private int mAgeSection = -1;

    protected abstract String getCenterTitle();

    protected abstract int getHeaderImageId();

    protected abstract int getMediumType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_kid_medium_book_list);
        // Order matters: initBookListPresenter needs mRvBook from initViews,
        // initToolbarChangeColorPresenter reads the mToolbarPresenter stored by initToolbar, and
        // initTypePresenter comes last because its first onSelected may call refreshBookList and
        // setLayoutStatus, which need the list and category presenters.
        initViews();
        initLoginPresenter();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();
        initCategoryPresenter();
        initTypePresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        // Kept so initToolbarChangeColorPresenter can hand the same presenter on.
        mToolbarPresenter = presenter;
        mToolbarPresenter.setCenterTitle(getCenterTitle());
        mToolbarPresenter.setLeftButton(R.drawable.back_white_kid);
        mToolbarPresenter.setRightImageButton(R.drawable.search_white_kid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidSearch(KidMediumBookListActivity.this);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        BookListHeaderUtil.setBookListHeader(this, (LinearLayout) findViewById(R.id.ll_header), findViewById(R.id.space));
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initToolbarChangeColorPresenter() {
        ToolbarChangeColorForWhiteModePresenter presenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout layoutAppBar = findViewById(R.id.layout_app_bar);
        // Receives both icon pairs, the white back/search drawables set in initToolbar and the
        // dark ones.
        presenter.fitForAppBarLayout(layoutAppBar, R.drawable.back_white_kid, R.drawable.search_white_kid, R.drawable.back_kid, R.drawable.search_kid);
        presenter.changeStatusBarMode(layoutAppBar);
    }

    private void initHeaderPresenter() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        ivHeader.setBackgroundResource(getHeaderImageId());
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.setIvHeader2((ImageView) findViewById(R.id.iv_header2));
        mHeaderPresenter.initKidHeaderImageHeight();
        mHeaderPresenter.initHeaderImageHeight2();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    /**
     * 分类数据回来后或筛选变化时回调；只在“分类”标签下才重新请求
     */
    private void initCategoryPresenter() {
        RecyclerView rv1 = findViewById(R.id.rv1);
        RecyclerView rv2 = findViewById(R.id.rv2);
        rv1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv1.addItemDecoration(new SpaceDecorationHorizontal());
        rv2.addItemDecoration(new SpaceDecorationHorizontal());
        mCategoryPresenter = new KidBookListCategoryPresenter(this);
        mCategoryPresenter.setLayoutCategory(findViewById(R.id.layout_category));
        mCategoryPresenter.setRv1(rv1);
        mCategoryPresenter.setRv2(rv2);
        mCategoryPresenter.setAll((RelativeLayout) findViewById(R.id.rl_root1), (RelativeLayout) findViewById(R.id.rl_root2));
        // With a positive start id the category presenter gets that id; initTypePresenter then
        // opens the category tab, whose loading comes from this presenter's selection callback.
        mCategoryPresenter.setStartCategoryTypeId(getStartCategoryTypeId());
        mCategoryPresenter.setOnTypeSelectedListener(new KidBookListCategoryPresenter.OnTypeSelectedListener() {
            @Override
            public void OnTypeSelected(long typeId, int ageSection) {
                mTypeId = typeId;
                mAgeSection = ageSection;
                // On a sort tab the new filter is only stored for later category requests, so the
                // visible list does not change.
                if (mCurrentTab == CATEGORY_TAB) {
                    refreshBookList();
                }
            }
        });
        mCategoryPresenter.init(getMediumType());
    }

    /**
     * 监听在创建时就会按起始标签回调一次，从而加载第一页
     */
    private void initTypePresenter() {
        // startIndex counts from 0 while tabs count from 1, so a start category such as 12 gives 4
        // - 1 = 3, the fourth tab; with no positive id the "startIndex" extra is used, defaulting
        // to 0, the first tab.
        int startIndex = getStartCategoryTypeId() > 0 ? CATEGORY_TAB - 1 : getIntent().getIntExtra("startIndex", 0);
        TypePresenter.Type type = getMediumType() == 7 ? TypePresenter.Type.KID_MEDIUM_BOOK_STORY : TypePresenter.Type.KID_MEDIUM_BOOK;
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        TypePresenter.createTypePresenter(this, type, magicIndicator, null, startIndex, new TypePresenter.OnMagicIndicatorChangerListener() {
            @Override
            public void onSelected(int item) {
                mCurrentTab = item;
                // 选中“分类”时由筛选回调触发加载
                mCategoryPresenter.setLayoutStatus(item == CATEGORY_TAB);
                // Sort tabs reload immediately: selecting tab 2 sets mCurrentTab to 2, which
                // requestData then sends as the sort order.
                if (item != CATEGORY_TAB) {
                    refreshBookList();
                }
            }
        });
    }

    /**
     * Router 传入的分类 id 有 int 也有 long
     */
    private long getStartCategoryTypeId() {
        // A missing extras bundle, a missing key or a non-numeric value all give -1, which callers
        // treat as no start category because they test for > 0.
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("startCategoryTypeId");
        return id instanceof Number ? ((Number) id).longValue() : -1;
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // The open presenter exists only after the audio delegate arrives; onDestroy releases it.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
        fitForRecyclerView(mRvBook);
    }

    private void refreshBookList() {
        // Resetting to page 1 before the request makes showPage treat the answer as a first page
        // and replace the list instead of appending to it.
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestData();
    }

    private void requestData() {
        showLoadingDialog();
        if (mCurrentTab == CATEGORY_TAB) {
            new KidBookApi().getBookListByCategory(getMediumType(), mTypeId, mAgeSection, mCurrentPage)
                    .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
                        @Override
                        public void onSuccess(GetBookListResponse response) {
                            super.onSuccess(response);
                            // An empty response is passed as null so showPage leaves the list and
                            // page untouched.
                            showPage(response, response.isEmpty() ? null : response.data);
                        }
                    });
        } else {
            new KidBookApi().getBookList(getMediumType(), mCurrentTab, mCurrentPage)
                    .subscribe(new BaseApi.PubObserver<GetMediumBookListResponse>(this) {
                        @Override
                        public void onSuccess(GetMediumBookListResponse response) {
                            super.onSuccess(response);
                            // Only the first page of a sort tab updates the header banner;
                            // iv_header2 is hidden when the banner is null.
                            if (mCurrentPage == 1 && !response.isEmpty()) {
                                mHeaderPresenter.showHeader(response.data.banner);
                                findViewById(R.id.iv_header2).setVisibility(response.data.banner == null ? View.GONE : View.VISIBLE);
                            }
                            showPage(response, response.isEmpty() ? null : response.data.bookList);
                        }
                    });
        }
    }

    /**
     * 第一页有多页时才挂上加载更多；之后的页只在有数据时追加并前进页码
     */
    private void showPage(BaseSubPageResponse response, List<Book> bookList) {
        // Nothing is shown and the page does not advance, so the next request asks for the same
        // page again.
        if (bookList == null || bookList.isEmpty()) {
            return;
        }
        // Example: page 1 with more pages sets mCurrentPage to 2 and attaches the load-more
        // listener; the next load requests page 2, whose books are appended here with the total
        // count and move the counter to 3.
        if (mCurrentPage > 1) {
            mCurrentPage++;
            mBookListPresenter.loadMoreData(bookList, response.count);
        } else if (response.hasMoreThanOnePage()) {
            mCurrentPage++;
            mBookListPresenter.showBookListAfterGetData(bookList, mRequestLoadMoreListener);
        } else {
            // A single page is shown without a load-more listener, so reaching the end requests
            // nothing further.
            mBookListPresenter.showBookListAfterGetData(bookList, null);
        }
    }

    private final BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Requests mCurrentPage, already advanced past the last loaded page, for the current
            // tab and filter.
            requestData();
        }
    };

    @Override
    protected void onDestroy() {
        // Null when the activity ends before the audio delegate arrives.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        // Asks the base activity for white status bar text, matching the white toolbar icons set
        // in initToolbar.
        return true;
    }
}
