/*
 * Builds the recommendation tab: a list whose header holds several sections, each driven by its
 * own presenter bound to views inside that header, with recommendation floors as rows loaded page
 * by page. onViewCreated finds the views, creates every presenter, then requests page one. A
 * single first-page response fills all header sections through showContent and the first floor
 * page. mCurrentPage holds the page the next request fetches: it is reset to 1 by pull-to-refresh
 * and error retry, and advanced after each page that reports more. Hiding and stopping both stop
 * the reload presenter, and the banner is told about every visibility change.
 */
package com.dorderex.phoenix.book.pub.ui.rec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.banner.BannerPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetRecContentResponse;
import com.dorderex.phoenix.book.pub.ui.rec.presenter.RecHeadlinePresenter;
import com.dorderex.phoenix.book.pub.ui.rec.presenter.RecHotBookPresenter;
import com.dorderex.phoenix.book.pub.ui.rec.presenter.RecMoreFloorPresenter;
import com.dorderex.phoenix.book.pub.ui.rec.presenter.RecReadingRoomPresenter;
import com.dorderex.phoenix.book.pub.ui.rec.presenter.RecSuggestPresenter;
import com.dorderex.phoenix.book.pub.ui.rec.presenter.RecTopFuncPresenter;
import com.dorderex.phoenix.book.pub.ui.rec.presenter.RecVideoBookPresenter;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 推荐标签：列表头部依次是 banner、频道入口、听荐、头条、阅览室、热门好书、视频书，
 * 下面是分页加载的推荐楼层；下拉刷新重新从第一页请求。
 */
public class RecFragment extends BaseFragment {

    private RecyclerView mRvFloor;
    /**
     * Inflated once and never attached here; the floor presenter gets it as the list header, and
     * every section presenter looks up its views inside it.
     */
    private View mHeaderView;
    /**
     * The banner sits inside the header; besides its presenter, the fragment passes it visibility
     * changes directly.
     */
    private BannerView mBv;

    private LoginPresenter mLoginPresenter;
    private BannerPresenter mBannerPresenter;
    private RecTopFuncPresenter mTopFuncPresenter;
    private RecSuggestPresenter mSuggestPresenter;
    private RecHeadlinePresenter mHeadlinePresenter;
    private RecReadingRoomPresenter mReadingRoomPresenter;
    private RecHotBookPresenter mHotBookPresenter;
    private RecVideoBookPresenter mVideoBookPresenter;
    private RecMoreFloorPresenter mMoreFloorPresenter;
    private EmptyPresenter mEmptyPresenter;
    private ReloadPresenter mReloadPresenter;

    //当前页
    private int mCurrentPage = 1;

    /**
     * Handed to the floor list only when the server reports more than one page; it requests
     * mCurrentPage, which already points at the next page.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    @Override
    protected String getBaiduStatName() {
        return "推荐";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all lookups and presenters are set up in onViewCreated.
        return inflater.inflate(R.layout.fragment_rec, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBarTextColorGray();
        // 头部布局和列表要先找到，各个楼层的 presenter 都用到它们
        initViews(view);
        // Must run before initMoreFloorPresenter, which is handed this login presenter.
        initLoginPresenter();
        initBannerPresenter();
        initTopFuncPresenter();
        initSuggestPresenter();
        initHeadlinePresenter();
        initReadingRoomPresenter();
        initHotBookPresenter();
        initVideoBookPresenter();
        // The floor presenter is set up after all header sections are bound and before
        // requestData, whose response it consumes.
        initMoreFloorPresenter();
        initEmptyPresenter();
        initReloadPresenter(view);
        // Only load in setup; later loads come from pull-to-refresh, error retry or paging.
        requestData();
    }

    private void initViews(View view) {
        fitStatusBarBgColor();
        // The search button is part of the fragment layout, not the list header.
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(RecFragment.this);
            }
        });
        mRvFloor = view.findViewById(R.id.rv_floor);
        mRvFloor.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is the parent for layout params only; the header is not attached here.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_rec, mRvFloor, false);
        mBv = mHeaderView.findViewById(R.id.bv);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToFragment(this, "loginPresenter");
    }

    private void initBannerPresenter() {
        mBannerPresenter = new BannerPresenter(getContext(), this, mBv);
        // 这里会替换列表的 LayoutManager，banner 横滑时列表不纵向滚动
        mBannerPresenter.fitForRecyclerView(mRvFloor);
    }

    private void initTopFuncPresenter() {
        mTopFuncPresenter = new RecTopFuncPresenter(this);
        mTopFuncPresenter.setLayoutTopFunc(mHeaderView.findViewById(R.id.layout_top_func));
        mTopFuncPresenter.setBtnAudioBook(mHeaderView.findViewById(R.id.btn_audio_book));
        mTopFuncPresenter.setBtnExplain(mHeaderView.findViewById(R.id.btn_explain));
        mTopFuncPresenter.setBtnCourse(mHeaderView.findViewById(R.id.btn_course));
        mTopFuncPresenter.setBtnEBook(mHeaderView.findViewById(R.id.btn_e_book));
        mTopFuncPresenter.setBtnKid(mHeaderView.findViewById(R.id.btn_kid));
        mTopFuncPresenter.init();
    }

    private void initSuggestPresenter() {
        mSuggestPresenter = new RecSuggestPresenter(this);
        mSuggestPresenter.setLayoutSuggest(mHeaderView.findViewById(R.id.layout_suggest));
        mSuggestPresenter.setBtnSuggestAll(mHeaderView.findViewById(R.id.btn_suggest_all));
        // Each view is found by id in the header, and the casts narrow it to the setter's type, so
        // a layout that changes one of these view types fails here with ClassCastException.
        mSuggestPresenter.setIvSuggestBookCover((ImageView) mHeaderView.findViewById(R.id.iv_suggest_book_cover));
        mSuggestPresenter.setBtnSuggestTag((ImageView) mHeaderView.findViewById(R.id.btn_suggest_tag));
        mSuggestPresenter.setTvSuggestPre((TextView) mHeaderView.findViewById(R.id.tv_suggest_pre));
        mSuggestPresenter.setTvSuggestLine((TextView) mHeaderView.findViewById(R.id.tv_suggest_line));
        mSuggestPresenter.setTvSuggestPeriod((TextView) mHeaderView.findViewById(R.id.tv_suggest_period));
        mSuggestPresenter.setTvSuggestTitle((TextView) mHeaderView.findViewById(R.id.tv_suggest_title));
        mSuggestPresenter.setTvSuggestDuration((TextView) mHeaderView.findViewById(R.id.tv_suggest_duration));
        mSuggestPresenter.setIvGoodBookTag((ImageView) mHeaderView.findViewById(R.id.iv_good_book_tag));
        mSuggestPresenter.setIvBestSellingBookTag((ImageView) mHeaderView.findViewById(R.id.iv_best_selling_book_tag));
        mSuggestPresenter.setBtnOpenSuggest(mHeaderView.findViewById(R.id.btn_open_suggest));
    }

    private void initHeadlinePresenter() {
        mHeadlinePresenter = new RecHeadlinePresenter(this);
        mHeadlinePresenter.setLayoutHeadline(mHeaderView.findViewById(R.id.layout_headline));
        mHeadlinePresenter.setBtnHeadlineAll(mHeaderView.findViewById(R.id.btn_headline_all));
        mHeadlinePresenter.setLayoutColumnList((LinearLayout) mHeaderView.findViewById(R.id.layout_column_list));
    }

    private void initReadingRoomPresenter() {
        mReadingRoomPresenter = new RecReadingRoomPresenter(this);
        mReadingRoomPresenter.setLayoutReadingRoom(mHeaderView.findViewById(R.id.layout_reading_room));
        mReadingRoomPresenter.setBtnReadingRoomChapterAll(mHeaderView.findViewById(R.id.btn_reading_room_chapter_all));
        mReadingRoomPresenter.setTvReadingRoomName((TextView) mHeaderView.findViewById(R.id.tv_reading_room_name));
        mReadingRoomPresenter.setTvReadingRoomIntroduction((TextView) mHeaderView.findViewById(R.id.tv_reading_room_introduction));
        mReadingRoomPresenter.setLayoutChapterList((LinearLayout) mHeaderView.findViewById(R.id.layout_chapter_list));
        // The reading-room image is set up with its container and the image view together.
        mReadingRoomPresenter.initIvReadingRoom(mHeaderView.findViewById(R.id.layout_iv_reading_room),
                (ImageView) mHeaderView.findViewById(R.id.iv_reading_room));
    }

    private void initHotBookPresenter() {
        mHotBookPresenter = new RecHotBookPresenter(this);
        mHotBookPresenter.setLayoutHotBook(mHeaderView.findViewById(R.id.layout_hot_book));
        mHotBookPresenter.setLayoutHotBookList((LinearLayout) mHeaderView.findViewById(R.id.layout_hot_book_list));
    }

    private void initVideoBookPresenter() {
        RecyclerView rvVideoBook = mHeaderView.findViewById(R.id.rv_video_book);
        // A horizontal strip of video books nested in the vertical header, with spacing added
        // between items.
        rvVideoBook.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvVideoBook.addItemDecoration(new GridSpaceDecoration());
        mVideoBookPresenter = new RecVideoBookPresenter(this);
        mVideoBookPresenter.setLayoutVideoBook(mHeaderView.findViewById(R.id.layout_video_book));
        mVideoBookPresenter.setBtnVideoBookList(mHeaderView.findViewById(R.id.btn_video_book_list));
        mVideoBookPresenter.setRvVideoBook(rvVideoBook);
    }

    private void initMoreFloorPresenter() {
        mMoreFloorPresenter = new RecMoreFloorPresenter(this);
        mMoreFloorPresenter.setHeadView(mHeaderView);
        mMoreFloorPresenter.setRvFloor(mRvFloor);
        mMoreFloorPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(getContext());
        mEmptyPresenter.onFindViews();
    }

    private void initReloadPresenter(View view) {
        SwipeRefreshLayout srlContent = view.findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page one, so the response rebuilds header and
                // floors instead of appending.
                mCurrentPage = 1;
                requestData();
            }
        });
    }

    /**
     * 第一页刷新整个推荐页，之后的页只追加推荐楼层
     */
    private void requestData() {
        // The loading dialog is shown only for page one; paging adds no dialog here.
        if (mCurrentPage == 1) {
            showLoadingDialog();
        }
        new HomeApi().getRecContent(mCurrentPage).subscribe(new BaseApi.PubObserver<GetRecContentResponse>(this) {
            @Override
            public void onSuccess(GetRecContentResponse response) {
                super.onSuccess(response);
                // Later pages only feed the floor list. An empty page or a null recommendList adds
                // nothing and leaves mCurrentPage unchanged. The count passed is the server's full
                // total, with nothing subtracted.
                if (mCurrentPage > 1) {
                    //加载更多
                    if (!response.isEmpty() && response.data.recommendList != null) {
                        mCurrentPage += 1;
                        mMoreFloorPresenter.loadMoreData(response.data.recommendList, response.count);
                    }
                    // Returning here means a load-more response never touches the header sections.
                    return;
                }
                if (response.isEmpty()) {
                    // An empty first page still goes through showContent with null, so every
                    // section receives null and the top function row is hidden before the empty
                    // view appears.
                    showContent(null);
                    mEmptyPresenter.showEmptyView(mRvFloor);
                    return;
                }
                showContent(response.data);
                // Example: page one with more pages moves mCurrentPage to 2 and attaches the
                // load-more listener; the next paging request fetches page 2 and, if it has data,
                // moves to 3.
                if (response.hasMoreThanOnePage()) {
                    mCurrentPage += 1;
                    mMoreFloorPresenter.showFloorListAfterGetData(response.data.recommendList, mRequestLoadMoreListener);
                } else {
                    mMoreFloorPresenter.showFloorListAfterGetData(response.data.recommendList, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 第一页失败显示错误页，点击重试；加载更多失败保留已有列表
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvFloor.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvFloor.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    /**
     * Null means no content: the top function row is hidden and every section gets null. Otherwise
     * each section gets its own field of the same response, and the reading room gets only the
     * first book of ylsfList.
     */
    private void showContent(GetRecContentResponse.RecContentResponse data) {
        if (data == null) {
            mTopFuncPresenter.hide();
        } else {
            mTopFuncPresenter.show();
        }
        mBannerPresenter.reload(data == null ? null : data.bannerList);
        mSuggestPresenter.showSuggestBookAfterGetData(data == null ? null : data.adviseBook);
        mHeadlinePresenter.showColumnListAfterGetData(data == null ? null : data.columnList);
        mReadingRoomPresenter.showReadingRoomAfterGetData(data == null ? null : firstBook(data.ylsfList));
        mHotBookPresenter.showBookListAfterGetData(data == null ? null : data.hotBookList);
        mVideoBookPresenter.showVideoBookListAfterGetData(data == null ? null : data.videoBookList);
    }

    private static Book firstBook(List<Book> bookList) {
        // A null or empty list gives null, the same value the reading room gets when there is no
        // data.
        return bookList == null || bookList.isEmpty() ? null : bookList.get(0);
    }

    private void showErrorView() {
        mEmptyPresenter.showErrorView(mRvFloor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view only replaces the content after a failed first page, so retry restarts
                // from page one.
                mCurrentPage = 1;
                requestData();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, the reload presenter is stopped as in onStop; when shown again, gray status
        // bar text is reapplied, as on creation.
        if (hidden) {
            mReloadPresenter.stop();
        } else {
            setStatusBarTextColorGray();
        }
        // The banner receives the hidden flag in both directions, after the branch above.
        mBv.onFragmentVisibilityChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopped here as well as when hidden, so both ways of leaving the screen stop the reload
        // presenter.
        mReloadPresenter.stop();
    }

    @Override
    public void onDestroy() {
        // The three presenters are created in the same onViewCreated pass, so checking the suggest
        // presenter covers a destroy that comes before the view was set up.
        if (mSuggestPresenter != null) {
            mSuggestPresenter.release();
            mHeadlinePresenter.release();
            mReadingRoomPresenter.release();
        }
        super.onDestroy();
    }
}
