/*
 * Lists free books grouped by medium type, with a tab indicator choosing the type and a toolbar
 * that changes colour as the app bar collapses. The toolbar presenter saved in initToolbar is read
 * by the colour presenter, and the tab listener maps a tab position to a MEDIUM_TYPE code. Each
 * tab selection clears the list and requests page 1. onCreate itself sends no request: requests
 * come only from the tab listener and from load-more. Paging follows the same page-counter rules
 * as the other book lists, with no header data.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * @describe 免费书单
 */

public class FreeBookListActivity extends BaseSideAudioBarActivity {


    /**
     * Medium-type codes in tab order, sent to getFreeBookList. Tab position n (counting from 1)
     * selects MEDIUM_TYPE[n - 1]. For example, position 3 gives 5.
     */
    private final int[] MEDIUM_TYPE = {1, 2, 5, 4};
    /**
     * Stays 0 until the tab listener first fires.
     */
    private int mCurrentMediumType;

    private RecyclerView mRvBook;
    private BookListHeaderPresenter mHeaderPresenter;
    private BookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;
    /**
     * Saved by initToolbar so initToolbarChangeColorPresenter can restyle the same toolbar.
     */
    private ToolbarPresenter mToolbarPresenter;

    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;


    /**
     * initToolbarChangeColorPresenter reads mToolbarPresenter, so initToolbar must have run before
     * it. initMediumTypePresenter comes last because its listener calls refreshBookList, which
     * needs mBookListPresenter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_free_book_list);
        initViews();
        initLoginPresenter();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();
        initMediumTypePresenter();
    }

    protected void initToolbar(ToolbarPresenter t) {
        this.mToolbarPresenter = t;
        t.setCenterTitle("免费专区");
        t.setLeftButton(R.drawable.back_white);
        t.setRightImageButton(R.drawable.search_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(FreeBookListActivity.this);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        BookListHeaderUtil.setBookListHeader(this,(LinearLayout) findViewById(R.id.ll_header),findViewById(R.id.space));
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        // Takes two icon pairs, white back/search and dark back/search, so the toolbar can swap
        // between them as the app bar moves.
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout, R.drawable.back_white, R.drawable.search_white, R.drawable.back, R.drawable.search);
        mToolbarChangeColorPresenter.changeStatusBarMode(appBarLayout);
    }

    private void initHeaderPresenter() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        ivHeader.setBackgroundResource(R.drawable.free_book_list_header);
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.setRec(true);
        mHeaderPresenter.initHeaderImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    private void initMediumTypePresenter() {
        // The "index" extra picks the initially selected tab and defaults to 0.
        int tabSelected = getIntent().getIntExtra("index",0);
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        TypePresenter.createTypePresenter(this, TypePresenter.Type.MAJOR_FREE_BOOK, magicIndicator, null, tabSelected, new TypePresenter.OnMagicIndicatorChangerListener() {
            @Override
            public void onSelected(int position) {
                // Positions start at 1
                mCurrentMediumType = MEDIUM_TYPE[position - 1];
                refreshBookList();
            }
        });
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }


    /**
     * mBookListPresenter must already exist, which onCreate's initBookListPresenter ensures before
     * this can use it. The login presenter is passed along with the book opener, without a login
     * callback.
     */
    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter,mLoginPresenter);
        fitForRecyclerView(mRvBook);
    }

    /**
     * Called on every tab change, so switching type always restarts at page 1 with an emptied
     * list.
     */
    private void refreshBookList() {
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    /**
     * The next page to fetch. It is advanced only after a non-empty page, so a failed or empty
     * load-more asks for the same page again.
     */
    private int mCurrentPage = 1;
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    /**
     * Uses whatever mCurrentMediumType holds at call time, so a load-more after a tab change
     * fetches the new type.
     */
    private void requestBookList() {
        showLoadingDialog();
        BookApi api = new BookApi();
        api.getFreeBookList(mCurrentMediumType,mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);

                // Load-more branch: an empty page changes nothing. A non-empty one is appended
                // with the total count and advances the page.
                if (mCurrentPage > 1) { // 加载更多
                    if (response.isEmpty()) {
                    } else {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else {
                    if (response.isEmpty()) {
                    } else {
                        // The listener is attached only when the first page reports more pages.
                        // Otherwise null turns load-more off.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
                            mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                        } else {
                            mBookListPresenter.showBookListAfterGetData(response.data, null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A first-page failure goes to showErrorView. Later failures mark the adapter's
                // load-more as failed and keep the shown rows.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    private void showErrorView() {
    }

    /**
     * Releases mBookOpenPresenter if onGetAudioDelegate has run before destruction.
     */
    protected void onDestroy() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
