/*
 * Shows one suggested book list under a fixed header image, on a dark-styled screen with a side
 * audio bar. onCreate builds the list and header view first and then creates the login,
 * toolbar-colour, header and list presenters, because each step uses a view or presenter made by
 * an earlier one. Books can only be opened once the base class delivers an audio delegate to
 * onGetAudioDelegate, which creates the BookOpenPresenter that onDestroy releases. The list is
 * requested once, with no page number, and shown without a load-more listener.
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
import com.dorderex.phoenix.book.pub.model.response.GetSuggestListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.RecBookListPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * 听荐书单
 */
public class SuggestBookListActivity extends BaseSideAudioBarActivity {

    /**
     * Assigned in initToolbar, not onCreate, and kept so the toolbar-colour presenter can work on
     * the same toolbar.
     */
    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForBlackModePresenter mToolbarChangeColorPresenter;

    private RecyclerView mRvBook;
    //顶部图片
    private View mHeaderView;
    //顶部图片 和 图片高度 presenter
    private BookListHeaderPresenter mHeaderPresenter;
    //加载更多相关的数据
    private RecBookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;

    //当前页
    private int mCurrentPage = 1;

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    /**
     * The init order matters: initViews creates mRvBook and mHeaderView, which the toolbar-colour,
     * header and list presenters all read, so moving any of those calls above initViews would hand
     * them null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the new-arrivals screen; initViews expects it to contain a view
        // with id rv.
        setContentViewWithTitle(R.layout.activity_rec_book_list);

        initViews();
        initLoginPresenter();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();

        // Only request on this screen; the result replaces nothing, since no other call fills the
        // list.
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        // Kept in a field because initToolbarChangeColorPresenter needs it later and reads it from
        // here.
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.setCenterTitle("听荐");
        mToolbarPresenter.setLeftButton(R.drawable.back_white);

        mToolbarPresenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button opens search through Router, with this activity as the
                // starting context.
                Router.gotoSearch(SuggestBookListActivity.this);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();

        mRvBook = findViewById(R.id.rv);

        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration3());

        // Inflating against the list's parent with attachToRoot false lets the header's root
        // layout parameters resolve without adding it to that parent; the list presenter places it
        // instead.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_book_list_img, (ViewGroup) mRvBook.getParent(), false);
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true; //黑底，白字
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // Registered on the activity under the tag string "loginPresenter"; the same instance is
        // later handed to the list presenter in onGetAudioDelegate.
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initToolbarChangeColorPresenter() {
        // Needs mToolbarPresenter, which only initToolbar assigns, to be set before this runs; it
        // is then tied to mRvBook.
        mToolbarChangeColorPresenter = new ToolbarChangeColorForBlackModePresenter(this, mToolbarPresenter);
        mToolbarChangeColorPresenter.fitForRecyclerView(mRvBook);
    }

    private void initHeaderPresenter() {
        // Reads the image from mHeaderView, so initViews must already have inflated the header.
        ImageView ivHeader = mHeaderView.findViewById(R.id.iv_header);
        ivHeader.setImageResource(R.drawable.book_list_header_suggest);

        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setRec(true);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.initHeaderImageHeight(); //初始化时 就要先设正确的高度
    }

    private void initBookListPresenter() {
        mBookListPresenter = new RecBookListPresenter(this);
        // The header view is handed over along with the list, so the list presenter shows the
        // header image above the books.
        mBookListPresenter.setHeadView(mHeaderView);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);

        // Passes the login presenter together with the book-open presenter, so opening a book from
        // the list can go through login.
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);

        fitForRecyclerView(mRvBook);
    }

    private void requestData() {
        showLoadingDialog();

        new BookApi().getSuggestList().subscribe(new BaseApi.PubObserver<GetSuggestListResponse>(this) {
            @Override
            public void onSuccess(GetSuggestListResponse response) {
                // The base observer runs first, before the result is used.
                super.onSuccess(response);
                // An empty response leaves the list as it is; the null listener means the list
                // never asks for more.
                if (!response.isEmpty()) {
                    mBookListPresenter.showBookListAfterGetData(response.data, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // mCurrentPage stays at 1 on this screen, so every failed request reaches
                // showErrorView.
                if (mCurrentPage <= 1) {
                    showErrorView();
                }
            }
        });
    }

    private void showErrorView() {

    }

    @Override
    protected void onDestroy() {
        // If onGetAudioDelegate never ran, mBookOpenPresenter is still null at this point.
        if (mBookOpenPresenter != null) {
            // Released before super.onDestroy so the presenter lets go of the audio delegate while
            // the activity is still intact.
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
