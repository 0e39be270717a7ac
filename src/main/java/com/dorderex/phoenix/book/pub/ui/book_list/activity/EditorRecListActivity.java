/*
 * Shows a paged list of editor-recommended books with an inflated header image as the list's head
 * view, and a toolbar whose colour follows the RecyclerView scroll. onCreate builds the views and
 * presenters and then requests page 1. Later pages come from the adapter's load-more listener.
 * Login, payment and VIP callbacks reset the list to page 1. Book opening is wired up in
 * onGetAudioDelegate, which relies on the presenters and callbacks that onCreate stored earlier.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForBlackModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.RecBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

public class EditorRecListActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvBook;
    private View mHeaderView;

    /**
     * Number of the next page to request: it starts at 1, rises only after a non-empty page
     * arrives, and refreshBookList sets it back to 1.
     */
    private int mCurrentPage = 1;

    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForBlackModePresenter mToolbarChangeColorPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private RecBookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;

    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;

    private CashierEntryPresenter mCashierEntryPresenter;
    /**
     * The login and pay callbacks are kept in fields so that onGetAudioDelegate can pass them to
     * BookOpenPresenter.
     */
    private CashierEntryPresenter.PayCallback mPayCallback;

    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the channel list, there is no intent data to read, so the layout comes first.
        setContentViewWithTitle(R.layout.activity_rec_book_list);
        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();
        requestBookList();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        mToolbarPresenter.setCenterTitle("编辑推荐");
        mToolbarPresenter.setLeftButton(R.drawable.back_white);
        mToolbarPresenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(EditorRecListActivity.this);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration3());
        // The header is inflated against the RecyclerView's parent so it gets layout params, but
        // with attachToRoot false it is not added there. initBookListPresenter gives it to the
        // list presenter as the head view.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_book_list_img, (ViewGroup) mRvBook.getParent(), false);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // A successful login reloads the list from page 1.
                refreshBookList();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                // The list reloads after any payment result, because the success flag is not
                // checked.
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
            public void onVipCallback(boolean hasVip) {
                // A VIP change reloads the list from page 1 whatever hasVip is.
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarChangeColorPresenter() {
        // This passes mToolbarPresenter, which only initToolbar assigns, and ties the colour
        // change to mRvBook, so both must exist before this call.
        mToolbarChangeColorPresenter = new ToolbarChangeColorForBlackModePresenter(this, mToolbarPresenter);
        mToolbarChangeColorPresenter.fitForRecyclerView(mRvBook);
    }

    private void initHeaderPresenter() {
        // mHeaderView has to be inflated by initViews first, or this lookup fails.
        ImageView ivHeader = mHeaderView.findViewById(R.id.iv_header);
        ivHeader.setImageResource(R.drawable.book_list_header_editor_rec);
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setRec(true);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.initHeaderImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new RecBookListPresenter(this);
        // The head view is set before the RecyclerView is handed to the presenter.
        mBookListPresenter.setHeadView(mHeaderView);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);

        // The book opener needs the audio delegate, so it is created here rather than in onCreate.
        // It reads the login and cashier presenters and callbacks that onCreate stored.
        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);

        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
        // This runs only after the opener has been given to the list presenter.
        fitForRecyclerView(mRvBook);
    }

    /**
     * This listener is attached only when the first page reports more than one page, and each
     * load-more event requests mCurrentPage.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    private void refreshBookList() {
        // Resetting the page and clearing the presenter first sends the response down the
        // first-page branch, so it replaces the list rather than appending to it.
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    private void requestBookList() {
        // No guard is applied here, so every call shows the loading dialog and hits the API.
        showLoadingDialog();
        BookApi api = new BookApi();
        api.getEditorRecList(mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // Example: page 1 returns more than one page, so mCurrentPage becomes 2 and
                // load-more is enabled. A non-empty page 2 is appended and the counter becomes 3.
                // An empty later page leaves everything as it was.
                if (mCurrentPage > 1) {
                    if (!response.isEmpty()) {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else if (!response.isEmpty()) {
                    if (response.hasMoreThanOnePage()) {
                        mCurrentPage++;
                        mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                    } else {
                        mBookListPresenter.showBookListAfterGetData(response.data, null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a later page the counter was never advanced, so calling loadMoreFail lets the
                // adapter request the same page again.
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

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, if onGetAudioDelegate has already
        // assigned it.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    /**
     * This returns true for this screen.
     */
    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }
}
