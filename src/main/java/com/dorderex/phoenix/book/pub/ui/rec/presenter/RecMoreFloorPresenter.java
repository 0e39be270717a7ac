/*
 * Drives the "more" list of a recommendation floor: a RecyclerView with a header view, holding
 * books and subjects. showFloorListAfterGetData builds a fresh adapter on each call, sends row
 * taps to detail pages, sends the row button to either open the book or its detail page, and
 * installs load-more handling. loadMoreData appends each further page and decides whether more
 * remain. setHeadView, setRvFloor and setLoginPresenter must be called before the first show.
 */
package com.dorderex.phoenix.book.pub.ui.rec.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.rec.adapter.RecBookOrSubjectListAdapter;
import com.dorderex.phoenix.book.pub.widget.RecLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐楼层更多Presenter
 */
public class RecMoreFloorPresenter {

    private BaseFragment mFragment;

    private RecyclerView mRvFloor;

    private View mHeadView;

    private RecBookOrSubjectListAdapter mAdapter;

    private BookOpenPresenter mBookOpenPresenter;

    private LoginPresenter mLoginPresenter;

    public RecMoreFloorPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
    }

    public void setRvFloor(RecyclerView rvFloor) {
        mRvFloor = rvFloor;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    /**
     * Empties the current adapter's data but keeps the adapter; before the first show it does
     * nothing.
     */
    public void clear() {
        if(mAdapter != null) {
            mAdapter.replaceData(new ArrayList<>());
        }
    }

    /**
     * 数据加载成功，显示楼层列表
     */
    public void showFloorListAfterGetData(final List<Publication> bookOrSubjectList, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
        //因为headerView有可能和他的父布局关联，需要先解决
        if (mHeadView.getParent() != null) {
            ((ViewGroup) mHeadView.getParent()).removeView(mHeadView);
        }
        //初始化audio监听
        if(mBookOpenPresenter == null){
            // The book opener is created once and reused on later shows; it is handed
            // mLoginCallback, whose methods redraw the rows.
            BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
            mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), audioDelegate);
            mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
            mBookOpenPresenter.setPlayInNewWindow(false);
        }

        // A new adapter replaces the old one on every call, which is why the header is first
        // detached from its previous parent.
        mAdapter = new RecBookOrSubjectListAdapter(bookOrSubjectList);
        mAdapter.setActivity(mFragment.getBaseActivity());
        mAdapter.addHeaderView(mHeadView);
        mRvFloor.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                floorClick(bookOrSubjectList.get(position));
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                buttonClick(bookOrSubjectList.get(position));
            }
        });

        // With no listener from the caller, the first load-more request ends paging at once;
        // passing false keeps the end-of-list footer visible.
        if (requestLoadMoreListener == null) {
            requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mAdapter.loadMoreEnd(false);
                }
            };
        }

        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvFloor);
        // Runs after the listener is set, so a first page that does not fill the screen does not
        // trigger load-more.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setLoadMoreView(new RecLoadMoreView());

    }

    /**
     * 加载更多成功，更新列表
     *
     * @param totalSize         总长度
     */
    public void loadMoreData(List<Publication> bookOrSubjectList, int totalSize) {
        mAdapter.addData(bookOrSubjectList);
        // getData counts only items, not the header. With totalSize 25, pages of 10 and 10 give 20
        // and keep paging open; the next 5 reach 25 and end it.
        if (mAdapter.getData().size() >= totalSize) {
            mAdapter.loadMoreEnd(false);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Both the already-logged-in and the login-success paths redraw every row; a cancelled login
     * changes nothing.
     */
    private LoginPresenter.LoginCallback mLoginCallback = new LoginPresenter.LoginCallback() {
        @Override
        public void isLoggedIn() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoginSuccess(boolean isFromBroadcast) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoginCancel() {

        }
    };

    /**
     * 点击楼层
     */
    private void floorClick(Publication bookOrSubject) {
        // A tap on the row body never opens content directly: subjects go to their page by
        // specialId, and books go to book detail.
        if (bookOrSubject.isSubject()) {
            Router.gotoSubjectDetail(mFragment, bookOrSubject.special.specialId);
        } else {
            Router.gotoBookDetail(mFragment, bookOrSubject.book);
        }
    }

    /**
     * 楼层点击按钮
     */
    private void buttonClick(Publication bookOrSubject) {
        // Audio-book or explain items that are free or allow a trial open directly through
        // mBookOpenPresenter, which showFloorListAfterGetData created before wiring this handler;
        // all other books go to their detail page.
        if (bookOrSubject.isSubject()) {
            Router.gotoSubjectDetail(mFragment, bookOrSubject.special.specialId);
        } else {
            if (bookOrSubject.isAudioBook() || bookOrSubject.isExplain()) {
                if (bookOrSubject.book.isFree() || bookOrSubject.book.trialAllow) {
                    mBookOpenPresenter.openBook(bookOrSubject.book);
                } else {
                    Router.gotoBookDetail(mFragment, bookOrSubject.book);
                }
            } else {
                Router.gotoBookDetail(mFragment, bookOrSubject.book);
            }
        }

    }

}
