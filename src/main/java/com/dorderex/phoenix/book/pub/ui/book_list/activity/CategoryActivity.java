/*
 * Shows a category screen with a category list, a medium-type tab strip and a paged book list that
 * reloads whenever the category, medium type, login, payment or VIP state changes. onCreate builds
 * the views and presenters, then fetches the categories. Picking a category or tab stores
 * mCurrentCategoryId or mCurrentMediumType and calls refreshBookList, which resets paging and
 * requests page 1. Paging state lives in mCurrentPage, which only the request's success handler
 * advances. BookOpenPresenter is built later in onGetAudioDelegate, using the login and cashier
 * presenters and callbacks that onCreate has already created.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.domain.Category;
import com.dorderex.phoenix.book.pub.model.response.GetBookCategoryListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.CategoryListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * 分类页界面
 */
public class CategoryActivity extends BaseSideAudioBarActivity {
    //数据
    private final int[] MEDIUM_TYPE = {1, 2, 5, 4};
    /**
     * Page number for the next request. After a multi-page first page it is already 2, so it
     * always points one past the last page loaded.
     */
    private int mCurrentPage = 1;
    /**
     * -1 means no category is chosen yet. requestBookList does nothing until onCategoryChecked
     * stores a real id.
     */
    private long mCurrentCategoryId = -1;
    /**
     * Medium type sent with every book request. It starts at 4, the last entry of MEDIUM_TYPE,
     * until a tab is selected.
     */
    private int mCurrentMediumType = 4;

    //控件
    private RecyclerView mRvCategory;
    private RecyclerView mRvBook;

   //Presenter
    private BookOpenPresenter mBookOpenPresenter;
    private CategoryListPresenter mCategoryListPresenter;
    private BookListPresenter mBookListPresenter;
    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    /**
     * Installed only when the first page reports more than one page. Each call fetches
     * mCurrentPage, which the previous success has already advanced.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_category);

        findViews();
        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initBookListPresenter();
        initCategoryListPresenter();
        // The login, cashier and VIP presenters come before the list presenters so that their
        // callbacks exist when onGetAudioDelegate passes them to BookOpenPresenter.
        initMediumTypePresenter();

        // Only the categories are fetched here. The book list waits until a category is checked,
        // because mCurrentCategoryId is still -1.
        requestCategoryList();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("全部分类");
        presenter.showBackButton();
    }

    private void findViews(){
        mRvCategory = findViewById(R.id.rv_category);
        mRvBook = findViewById(R.id.rv_book);
    }

    private void initViews() {
        // 状态栏
        fitStatusBarBgColor();

        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // After a login succeeds, the list is reloaded from page 1, since the visible books may
        // depend on the user's state.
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

        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean result) {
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
            public void onVipCallback(boolean paySuccess) {
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
        mBookListPresenter.setCategoryMode(true);
    }

    private void initCategoryListPresenter(){
        // Lets a caller preselect a category. A missing extra gives -1, the same value as "no
        // category chosen".
        long categoryId = getIntent().getLongExtra("categoryId", -1);

        mCategoryListPresenter = new CategoryListPresenter(this);
        mCategoryListPresenter.setRvCategory(mRvCategory);
        mCategoryListPresenter.setDefaultCheckCategoryId(categoryId);
        mCategoryListPresenter.setOnCategoryListCheckedListener(new CategoryListPresenter.OnCategoryListCheckedListener() {
            @Override
            public void onCategoryChecked(Category data) {
                // Switching category discards the loaded pages and starts again from page 1 with
                // the new id.
                mCurrentCategoryId = data.typeId;
                refreshBookList();
            }
        });
    }

    private void initMediumTypePresenter(){
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        TypePresenter.createTypePresenter(this, TypePresenter.Type.CATEGORY_BOOK, magicIndicator, new TypePresenter.OnMagicIndicatorChangerListener() {
            @Override
            public void onSelected(int position) {
                // Tab positions count from 1, so position must be 1 to 4. For example, position 3
                // reads MEDIUM_TYPE[2], which is 5.
                mCurrentMediumType = MEDIUM_TYPE[position - 1];
                refreshBookList();
            }
        });
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        // Needs mLoginPresenter, mLoginCallback, mCashierEntryPresenter, mPayCallback and
        // mBookListPresenter, which are all assigned in onCreate.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);

        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void showErrorView() {

    }

    private void requestCategoryList(){
        // Skips the request for a non-positive medium type. With the initial value 4 it goes
        // ahead.
        if (mCurrentMediumType <= 0) {
            return;
        }
        showLoadingDialog();
        // The success handler gives the response data to the category presenter, which fills
        // mRvCategory.
        new BookApi().getMajorCategoryList(0).subscribe(new BaseApi.PubObserver<GetBookCategoryListResponse>(this) {
            @Override
            public void onSuccess(GetBookCategoryListResponse response) {
                super.onSuccess(response);
                mCategoryListPresenter.showCategoryListAfterGetData(response.data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void refreshBookList(){
        // Resets to page 1 and clears the old rows before the request, so a first-page response
        // replaces the list instead of appending to it.
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    private void requestBookList(){
        // Both a chosen category (id 0 or more) and a positive medium type are needed. Otherwise
        // nothing is requested and no loading dialog appears.
        if (mCurrentCategoryId < 0 || mCurrentMediumType <= 0) {
            return;
        }
        showLoadingDialog();
        new BookApi().getBookListByCategory(mCurrentMediumType, mCurrentCategoryId, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // mCurrentPage is read when the response arrives. A value above 1 means this
                // response is a load-more page.
                if (mCurrentPage > 1){//加载分页数据
                    if (!response.isEmpty()){
                        // The page advances only on a non-empty page. For example, page 2 with
                        // data moves it to 3, while an empty page 2 leaves it at 2.
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data,response.count);
                    }
                } else {//加载第一页数据
                    if (!response.isEmpty()){
                        // A single-page result gets a null load-more listener, so no further pages
                        // are requested. Otherwise the page moves to 2 and paging is enabled.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
                            mBookListPresenter.showBookListAfterGetData(response.data,mRequestLoadMoreListener);
                        } else {
                            mBookListPresenter.showBookListAfterGetData(response.data,null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failure on the first page takes the error-view path. A failure on a later page
                // tells the quick adapter that the load-more failed, if the adapter is one.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mBookOpenPresenter is assigned only in onGetAudioDelegate, so it is released only if
        // that callback has already run.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
