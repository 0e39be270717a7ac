/*
 * Shows a picture-book list filtered by a category and an age section, which the user picks in two
 * horizontal selector rows, and pages the results from KidBookApi into a vertical list. onCreate
 * sets up the views and presenters in a fixed order but sends no request itself. Rows load only
 * when the category presenter reports a selection. That listener, requestData and the load-more
 * listener all share mCurrentPage, mTypeId and mAgeSection. The BookOpenPresenter built when the
 * audio delegate arrives is handed to the list presenter, and onDestroy releases it.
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
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.presenter.KidBookListCategoryPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.dorderex.phoenix.book.pub.widget.rv_line.SpaceDecorationHorizontal;
import com.szcb.gpsy.R;

/**
 * @describe 绘本列表页
 */
public class KidCartoonListActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvBook;

    /**
     * Next page to request. It starts at 1, advances only after a successful non-empty response,
     * and goes back to 1 on each new category selection.
     */
    private int mCurrentPage = 1;

    private BookOpenPresenter mBookOpenPresenter;

    private BookListPresenter mBookListPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private ToolbarPresenter mToolbarPresenter;//初始化自己的toolbar
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;//顶部色块改为白色
    private LoginPresenter mLoginPresenter;
    private KidBookListCategoryPresenter mKidBookListCategoryPresenter;
    /**
     * mTypeId and mAgeSection stay -1 until the category presenter reports a selection, and each
     * request sends them as they are.
     */
    private long mTypeId = -1;//类型ID
    private int mAgeSection = -1;//年龄段
    /**
     * The same value goes to the category presenter's init and to every list request, so both ask
     * about the same medium type.
     */
    private int mMediumType = 6;//媒体类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every init step below looks up its views by ID.
        setContentViewWithTitle(R.layout.activity_cartoon_list);
        initViews();
        initLoginPresenter();
        // This reads mToolbarPresenter, so initToolbar must already have stored it; otherwise the
        // color presenter receives null.
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        // This must run before initListTypePresenter, because the selection callback calls
        // mBookListPresenter.clear().
        initBookListPresenter();
        initListTypePresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        mToolbarPresenter.setCenterTitle("绘本");
        mToolbarPresenter.setLeftButton(R.drawable.back_white_kid);
        mToolbarPresenter.setRightImageButton(R.drawable.search_white_kid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                Router.gotoKidSearch(KidCartoonListActivity.this);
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
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout layoutAppBar = findViewById(R.id.layout_app_bar);
        // The first two icons are the white pair that initToolbar installs; the second pair is
        // passed as the alternate set.
        mToolbarChangeColorPresenter.fitForAppBarLayout(layoutAppBar, R.drawable.back_white_kid, R.drawable.search_white_kid, R.drawable.back_kid, R.drawable.search_kid);
        //切换状态栏模式
        mToolbarChangeColorPresenter.changeStatusBarMode(layoutAppBar);
    }

    private void initHeaderPresenter() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        //设置头部背景
        ivHeader.setBackgroundResource(R.drawable.cartoon_book_list_header);
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        //初始化头部图片高度
        mHeaderPresenter.initKidHeaderImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    private void initListTypePresenter() {
        RecyclerView rv1 = findViewById(R.id.rv1);
        RecyclerView rv2 = findViewById(R.id.rv2);
        RelativeLayout rlRoot1 = findViewById(R.id.rl_root1);
        RelativeLayout rlRoot2 = findViewById(R.id.rl_root2);
        rv1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        //添加间距
        rv1.addItemDecoration(new SpaceDecorationHorizontal());
        rv2.addItemDecoration(new SpaceDecorationHorizontal());
        mKidBookListCategoryPresenter = new KidBookListCategoryPresenter(this);
        mKidBookListCategoryPresenter.setRv1(rv1);
        mKidBookListCategoryPresenter.setRv2(rv2);
        mKidBookListCategoryPresenter.setAll(rlRoot1, rlRoot2);
        mKidBookListCategoryPresenter.setOnTypeSelectedListener(new KidBookListCategoryPresenter.OnTypeSelectedListener() {
            @Override
            public void OnTypeSelected(long typeId, int ageSection) {
                // Resetting to 1 sends requestData down its first-page branch, so the new filter's
                // results replace the list instead of being appended as a later page.
                mCurrentPage = 1;
                mTypeId = typeId;
                mAgeSection = ageSection;
                // The list is cleared before the request so rows from the previous filter cannot
                // stay above the new results.
                mBookListPresenter.clear();//清空原有数据
                requestData();
            }
        });
        //初始化
        mKidBookListCategoryPresenter.init(mMediumType);

    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        // This dereferences mBookListPresenter, so initBookListPresenter must have run before this
        // callback.
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
        fitForRecyclerView(mRvBook);
    }

    private void requestData() {
        showLoadingDialog();
        KidBookApi kidBookApi = new KidBookApi();
        kidBookApi.getBookListByCategory(mMediumType, mTypeId, mAgeSection, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // Worked example: page 1 of a multi-page list sets mCurrentPage to 2 and installs
                // the load-more listener; the next load-more call fetches page 2, appends it and
                // moves to 3. An empty later page appends nothing and leaves the counter as it is.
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
                            // Passing null gives the list no load-more listener, so a result that
                            // fits on one page never asks for more.
                            mBookListPresenter.showBookListAfterGetData(response.data, null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The page counter only advances on success, so after a failed load-more the next
                // attempt asks for the same page again. loadMoreFail sets the adapter's footer to
                // its failed state; a failure on the first page goes to showErrorView instead.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    /**
     * Field initializers run before onCreate, so this listener is non-null whenever requestData
     * hands it over. Each call re-enters requestData with the current page and filter.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    @Override
    protected void onDestroy() {
        // The null check covers the case where no audio delegate arrived, so no BookOpenPresenter
        // was ever created.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    private void showErrorView() {

    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }
}
