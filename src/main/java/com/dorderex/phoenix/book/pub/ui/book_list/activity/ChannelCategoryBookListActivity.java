/*
 * Lists books for a medium type passed in the intent, filtered by a tag strip of categories and
 * loaded page by page. onCreate reads the medium type, builds the views and presenters, and starts
 * the category presenter, whose callbacks drive the list. The loaded callback resets the list
 * through refreshBookList, and each selected category stores mCategoryTypeId and requests page 1.
 * Login, payment and VIP callbacks also call refreshBookList. Paging advances only in
 * requestBookListByCategory's success handler, and BookOpenPresenter is wired up later in
 * onGetAudioDelegate.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;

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
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListCategoryPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagFlowLayout;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * 频道栏目的书籍列表界面
 */
public class ChannelCategoryBookListActivity extends BaseSideAudioBarActivity {
    //传入的媒体类型
    private int mMediumType;

    //控件
    private RecyclerView mRvBook;

    //Presenter
    private BookOpenPresenter mBookOpenPresenter;
    private BookListPresenter mBookListPresenter;
    private BookListCategoryPresenter mBookListCategoryPresenter;
    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    //分页
    private int mCurrentPage = 1 ;
    /**
     * Category id sent with each book request. It stays 0 until onCategorySelected supplies one.
     */
    private long mCategoryTypeId;

    //书籍加载监听器
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreByCategoryListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Load-more requests mCurrentPage, which the previous successful page has already
            // advanced to the next page number.
            requestBookListByCategory();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the medium type first, because initToolbar and every book request depend on
        // mMediumType.
        initData();
        setContentViewWithTitle(R.layout.activity_channel_category_book_list);
        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initBookListPresenter();
        initCategoryPresenter();
    }

    private void initData(){
        // A missing extra gives 0, which requestBookListByCategory treats as "do not request".
        mMediumType = getIntent().getIntExtra("mediumType",0);
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        // Type 1 selects the e-book title and type 2 the audiobook title. Any other value,
        // including a missing 0, gets the general title.
        switch(mMediumType){
            case 1:
                presenter.setCenterTitle("全部电子书");
                break;
            case 2:
                presenter.setCenterTitle("全部有声书");
                break;
            default:
                presenter.setCenterTitle("全部");
                break;

        }
        presenter.showBackButton();
        presenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(ChannelCategoryBookListActivity.this);
            }
        });
    }

    private void initViews() {
        // 状态栏
        fitStatusBarBgColor();

        mRvBook = (RecyclerView) findViewById(R.id.rv);
        //设置RecyclerView
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    /**
     * 登陆的回调监听器
     */
    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        //添加到界面，"loginPresenter"为指定tag
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // After a login, the list is reset so the books can be reloaded for the new user
                // state.
                refreshBookList();
            }
        };
    }

    /**
     * 支付的回调监听器
     */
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

    /**
     * VIP的回调监听器
     */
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

    /**
     * 设置书籍列表Presenter
     */
    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    /**
     * 书籍分类Presenter
     */
    private void initCategoryPresenter(){
        TagFlowLayout tagFlowLayout = findViewById(R.id.tgf_category);
        mBookListCategoryPresenter = new BookListCategoryPresenter(this);
        mBookListCategoryPresenter.setTagFlowLayout(tagFlowLayout);
        // Passes mMediumType so the presenter can load matching categories. The first listener
        // resets the list once they are loaded, and the second runs for each category choice.
        mBookListCategoryPresenter.init(mMediumType, new BookListCategoryPresenter.OnCategoryLoadedListener() {
            @Override
            public void onCategoryLoaded() {
                refreshBookList();
            }
        }, new BookListCategoryPresenter.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(long categoryId) {
                // Stores the choice, then resets to page 1 and clears the rows before requesting,
                // so the new category's books replace the old ones.
                mCategoryTypeId = categoryId;
                mCurrentPage = 1 ;
                mBookListPresenter.clear();
                requestBookListByCategory();
            }
        });
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        // Needs the login and cashier presenters, their callbacks, and mBookListPresenter, all of
        // which onCreate creates.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);

        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void showErrorView() {

    }

    private void refreshBookList() {
        // No request is made here. requestBookListByCategory is called only from
        // onCategorySelected and the load-more listener, and this method clears the list and hands
        // control to the tag presenter.
        mCurrentPage = 1;
        mBookListPresenter.clear();
        mBookListCategoryPresenter.setTagFlowLayoutStatus(true);
    }

    /**
     * 按媒体类型和分类分页请求书籍列表
     */
    private void requestBookListByCategory(){
        // A non-positive medium type blocks the request, unlike the category id, which is sent
        // even when it is still 0.
        if (mMediumType <= 0) {
            return;
        }
        showLoadingDialog();
        new BookApi().getBookListByCategory(mMediumType,mCategoryTypeId,mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);

                // The page number is read when the response arrives. A value above 1 means the
                // response is a load-more page, which is appended.
                if (mCurrentPage > 1){//加载分页数据
                    if (!response.isEmpty()) {
                        // An empty later page leaves the page number unchanged. For example, page
                        // 3 with data moves it to 4.
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data,response.count);
                    }
                } else {//加载第一页数据
                    if (!response.isEmpty()){
                        // With more pages, the first page enables load-more and sets the page to
                        // 2. A single page gets a null listener, so paging never starts.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
                            mBookListPresenter.showBookListAfterGetData(response.data,mRequestLoadMoreByCategoryListener);
                        } else {
                            mBookListPresenter.showBookListAfterGetData(response.data,null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A first-page failure takes the error-view path. A later-page failure marks the
                // quick adapter's load-more as failed, if the adapter is a BaseQuickAdapter.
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
        // mBookOpenPresenter is still null if onGetAudioDelegate has not run.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
