/*
 * Hosts the favourites screen: it finds the RecyclerView, six type buttons and a swipe-refresh
 * layout, and hands them to FavoriteListPresenter together with a shared CashierEntryPresenter.
 * The list is reloaded on every onResume and on each pull to refresh, both going through the same
 * refreshData. Stopping halts the refresh indicator, and destroying releases the favourite list's
 * book presenter.
 */
package com.dorderex.phoenix.book.pub.ui.me.favorite_list;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.szcb.gpsy.R;

public class MyFavoriteListActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvPublicationList;
    private FavoriteListPresenter mFavoriteListPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private ReloadPresenter mReloadPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_favorite_list);
        // Views come first because the favourite presenter needs the RecyclerView, and the cashier
        // presenter comes before it so it can be passed in.
        initViews();
        initCashierEntryPresenter();
        initFavoriteListPresenter();
        initReloadPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No load happens in onCreate; this first resume does the initial fetch, and every later
        // return to the screen fetches again.
        refreshData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("我的收藏");
        presenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvPublicationList = (RecyclerView) findViewById(R.id.rv);
        // The layout manager is set here, before the presenter attaches its adapter and
        // decoration.
        mRvPublicationList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
    }

    private void initFavoriteListPresenter() {
        TextView btnAudio = (TextView) findViewById(R.id.btn_audio);
        TextView btnVideo = (TextView) findViewById(R.id.btn_video);
        TextView btnCourse = (TextView) findViewById(R.id.btn_course);
        TextView btnBook = (TextView) findViewById(R.id.btn_book);
        TextView btnSubject = (TextView) findViewById(R.id.btn_subject);
        TextView btnHeadline = (TextView) findViewById(R.id.btn_headline);
        mFavoriteListPresenter = new FavoriteListPresenter(this);
        // Argument order fixes the tab indices: audio 0, video 1, course 2, book 3, subject 4,
        // headline 5, so the server types run from 1 for audio to 6 for headline.
        mFavoriteListPresenter.setButtons(btnAudio, btnVideo, btnCourse, btnBook, btnSubject, btnHeadline);
        mFavoriteListPresenter.setRvPublicationList(mRvPublicationList);
        mFavoriteListPresenter.setCashierEntryPresenter(mCashierEntryPresenter);
    }

    private void initReloadPresenter() {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srl);
        // A pull to refresh runs the same full reload as a resume.
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        mFavoriteListPresenter.refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the reload presenter whenever the screen leaves view; a load that is still pending
        // is not cancelled here.
        mReloadPresenter.stop();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so the book presenter is torn down while the activity is
        // still intact.
        mFavoriteListPresenter.release();
        super.onDestroy();
    }

}
