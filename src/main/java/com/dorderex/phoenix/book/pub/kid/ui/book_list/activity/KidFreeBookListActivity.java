/*
 * Lists free kids' books filtered by an age section chosen from a tab indicator, and loads them
 * page by page from KidBookApi.getFreeBookList into a vertical list. onCreate sends no request
 * itself; each tab selection resets mCurrentPage, sets mAgeSection from the tab index, clears the
 * list and then requests. The load-more listener keeps paging with the same shared counter. The
 * toolbar title is shown only while the app bar is fully collapsed. The BookOpenPresenter created
 * when the audio delegate arrives is released in onDestroy.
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
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

public class KidFreeBookListActivity extends BaseSideAudioBarActivity {

    /**
     * Stays -1 until a tab is selected; after that it holds the tab index minus one.
     */
    private int mAgeSection = -1;//年龄段
    private RecyclerView mRvBook;
    /**
     * Next page to request. It advances only after a successful non-empty response and goes back
     * to 1 on each tab change.
     */
    private int mCurrentPage = 1;
    private BookOpenPresenter mBookOpenPresenter;
    private BookListPresenter mBookListPresenter;
    private ToolbarPresenter mToolbarPresenter;//初始化自己的toolbar
    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_kid_free_list);
        initViews();
        initLoginPresenter();
        initBookListPresenter();
        initListTypePresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        // The presenter is kept so that the offset listener below can toggle the title's
        // visibility later.
        mToolbarPresenter = presenter;
        mToolbarPresenter.setCenterTitle("免费专区");
        mToolbarPresenter.setLeftButton(R.drawable.back_kid);
        mToolbarPresenter.setRightImageButton(R.drawable.search_kid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                Router.gotoKidSearch(KidFreeBookListActivity.this);
            }
        });
        AppBarLayout layoutAppBar = findViewById(R.id.layout_app_bar);
        FidelityApp.getInstance().dp2px(73.0);
        layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports an offset of 0 when fully expanded and -totalScrollRange
                // when fully collapsed. With a range of 300, an offset of -300 shows the title and
                // -150 hides it.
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
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
        fitForRecyclerView(mRvBook);
    }

    private void initListTypePresenter() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        TypePresenter.createTypePresenter(this, TypePresenter.Type.KID_FREE_BOOK, magicIndicator, new TypePresenter.OnMagicIndicatorChangerListener() {
            @Override
            public void onSelected(int index) {
                mCurrentPage = 1;
                // Tab index 0 gives -1, the same as the default; index 2 gives 1.
                mAgeSection = index - 1;
                // The list is cleared before the request so entries from the previous age section
                // do not mix with the new page 1.
                mBookListPresenter.clear();
                requestData();
            }
        });
    }

    private void requestData() {
        showLoadingDialog();
        KidBookApi kidBookApi = new KidBookApi();
        kidBookApi.getFreeBookList(mAgeSection, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);

                // Worked example: a multi-page first response sets the counter to 2 and installs
                // the load-more listener; each later non-empty page is appended and moves the
                // counter one step. An empty later page changes nothing.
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
                            // With a null listener the list offers no load-more, because the whole
                            // result fits on one page.
                            mBookListPresenter.showBookListAfterGetData(response.data, null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The counter has not advanced after a failure, so a retried load-more asks for
                // the same page. A failure on the first page goes to showErrorView.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    /**
     * Created by a field initializer, so it already exists whenever requestData passes it to the
     * presenter.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };


    @Override
    protected void onDestroy() {
        // The presenter exists only if onGetAudioDelegate has run, hence the null check.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    private void showErrorView() {

    }
}
