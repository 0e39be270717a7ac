/*
 * Shows a paged list of recommended books, fetched from KidBookApi.getRecList with the fixed list
 * type in mType. Unlike a filtered list, onCreate sends the first request right after the list
 * presenter is ready. The load-more listener then calls requestData again, and both share
 * mCurrentPage. The toolbar title appears only once the app bar is fully collapsed. Tapping a book
 * works through the BookOpenPresenter created when the audio delegate arrives, which onDestroy
 * releases.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

public class KidGuessLikeActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvBook;

    /**
     * Next page to request. It starts at 1 and moves forward only after a successful non-empty
     * response.
     */
    private int mCurrentPage = 1;

    private BookOpenPresenter mBookOpenPresenter;

    private BookListPresenter mBookListPresenter;
    private LoginPresenter mLoginPresenter;
    private ToolbarPresenter mToolbarPresenter;//初始化自己的toolbar
    /**
     * Sent unchanged with every request, so each page comes from the same recommendation list.
     */
    private int mType = 11;//推荐列表类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_guess_hear_list);
        initViews();
        initLoginPresenter();
        initBookListPresenter();
        // The request must come after initBookListPresenter, because its callbacks write into
        // mBookListPresenter.
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        mToolbarPresenter.setCenterTitle("猜你喜欢");
        mToolbarPresenter.setLeftButton(R.drawable.back_kid);
        mToolbarPresenter.setRightImageButton(R.drawable.search_kid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                Router.gotoKidSearch(KidGuessLikeActivity.this);
            }
        });
        AppBarLayout layoutAppBar = findViewById(R.id.layout_app_bar);
        FidelityApp.getInstance().dp2px(73.0);
        layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset runs from 0 when expanded down to -totalScrollRange when collapsed.
                // With a range of 200, the title shows only at -200.
                boolean visible = verticalOffset <= -layoutAppBar.getTotalScrollRange();
                mToolbarPresenter.setCenterTitleVisibility(visible);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        // mBookListPresenter is dereferenced here, so it must already exist when this callback
        // runs.
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
        fitForRecyclerView(mRvBook);
    }

    private void requestData() {
        showLoadingDialog();
        KidBookApi kidBookApi = new KidBookApi();
        kidBookApi.getRecList(mType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // Worked example: a first response spanning several pages sets the counter to 2
                // and installs the load-more listener; page 2 is appended and the counter moves to
                // 3. An empty later page leaves the counter and the list as they are.
                if (mCurrentPage > 1) {
                    if (!response.isEmpty()) {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else {
                    if (!response.isEmpty()) {
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
                            mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                        } else {
                            // No listener is passed, so a single-page result never triggers
                            // load-more.
                            mBookListPresenter.showBookListAfterGetData(response.data, null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Because the counter is unchanged after a failure, loadMoreFail lets the next
                // attempt ask for the same page. A failure on the first page goes to
                // showErrorView.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    /**
     * Initialized with the field declarations before onCreate, so it is non-null when the first
     * response hands it to the presenter.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    @Override
    protected void onDestroy() {
        // The null check guards against the audio delegate never arriving, in which case no
        // BookOpenPresenter was created.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    private void showErrorView() {

    }
}
