/*
 * Shows a paged, vertical list of items fetched from KidBookApi by category, with a text line for
 * the total count and a play button. onCreate looks up the views, creates a LoginPresenter and a
 * BookListPresenter bound to the RecyclerView, then requests page 1. The BookOpenPresenter is
 * built later in onGetAudioDelegate and handed to the list presenter together with the login
 * presenter. Each non-empty page moves mCurrentPage forward, and the load-more listener given to
 * the list presenter calls requestData again for that page.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * 口袋随身听
 */
public class KidPocketWalkmanlListActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRv;
    private BookListPresenter mBookListPresenter;

    private LoginPresenter mLoginPresenter;
    private BookOpenPresenter mBookOpenPresenter;


    private TextView mTvStoryCount;
    private RelativeLayout mBtnPlay;

//当前请求页数
    private int mCurrentPage = 1;

//筛选条件
    private int mTypeId = -1;
    /**
     * Together with mTypeId, this -1 is passed unchanged to getBookListByCategory as a filter
     * value; nothing in this class reassigns either field.
     */
    private int mAgeSection = -1;


    /**
     * Fixed medium type sent as the first argument of every list request.
     */
    private int mMediumType = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_pocket_walkman);
        // Views are looked up first because initBookListPresenter hands mRv to the list presenter.
        // requestData runs last, so the RecyclerView and presenters exist before results arrive.
        initViews();
        initLoginPresenter();
        initBookListPresenter();

        requestData();
    }


    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("口袋随身听");
        toolbarPresenter.setLeftButton(R.drawable.back_kid);
        toolbarPresenter.setRightImageButton(R.drawable.search_kid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidSearch(KidPocketWalkmanlListActivity.this);
            }
        });
    }


    private void initViews() {
        mTvStoryCount = findViewById(R.id.tv_story_count);
        mBtnPlay = findViewById(R.id.btn_play);
        mRv = findViewById(R.id.rv);


        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new LineDecoration2(true));


        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookOpenPresenter.openBookListInKidWalkman(0);
            }
        });
    }


    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }


    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRv);
    }


    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // The open presenter exists only after this callback has run. onDestroy calls release on
        // it only if it exists.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
        fitForRecyclerView(mRv);
    }


    private void requestData() {
        showLoadingDialog();
        KidBookApi kidBookApi = new KidBookApi();
        // mCurrentPage is read when the call is made, so it always names the next page to fetch.
        // For example, it is 1 at start, becomes 2 after a multi-page first page, and 3 once page
        // 2 has loaded.
        kidBookApi.getBookListByCategory(mMediumType, mTypeId, mAgeSection, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                if (mCurrentPage > 1) {
                    if (!response.isEmpty()) {
                        // The counter advances only on a non-empty later page. An empty later page
                        // leaves it unchanged and passes nothing to the list presenter.
                        mCurrentPage++;
                        mBookListPresenter.loadMoreDataForKidWalkman(response.data, response.count);
                    }
                } else {
                    if (!response.isEmpty()) {
                        // Only the first page sets this text. An empty first page leaves the count
                        // unset and shows no list.
                        mTvStoryCount.setText("共" + response.count + "个故事");
                        // The load-more callback is attached only when the first page reports
                        // more pages.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
                            mBookListPresenter.showKidWalkmanBookListAfterData(response.data, mRequestLoadMoreListener);
                        } else {
                            mBookListPresenter.showKidWalkmanBookListAfterData(response.data, null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A first-page failure goes to showErrorView. A later failure calls loadMoreFail
                // when the adapter is a BaseQuickAdapter and leaves mCurrentPage as it was, so the
                // next load-more request asks for the same page again.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRv.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRv.getAdapter()).loadMoreFail();
                }
            }
        });
    }


    private void showErrorView() {

    }


    @Override
    protected void onDestroy() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }


    /**
     * Passed to the list presenter only for a multi-page first page. Each callback fetches
     * whichever page mCurrentPage holds at that moment.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };
}
