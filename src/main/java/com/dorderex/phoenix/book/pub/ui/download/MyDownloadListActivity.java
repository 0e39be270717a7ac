/*
 * Hosts the downloaded-books list screen. onCreate inflates the layout and sets up the
 * RecyclerView. It then wires a DownloadPresenter with the count banner, count label and
 * delete-all button, and adds a pull-to-refresh ReloadPresenter. Data is reloaded on every
 * onResume and on every pull, both through refreshData. onCreate creates the presenter before any
 * of those calls can reach it.
 */
package com.dorderex.phoenix.book.pub.ui.download;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

public class MyDownloadListActivity extends BaseSideAudioBarActivity {
    private RecyclerView mRvBookList;
    private DownloadPresenter mDownloadPresenter;
    private ReloadPresenter mReloadPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_download_book_list);
        initViews();
        // Must come before initReloadPresenter and onResume, since both end in
        // mDownloadPresenter.refreshData.
        initDownloadPresenter();
        initReloadPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the list reflects deletions made on the delete screen
        // opened by the delete-all button.
        refreshData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("我的下载");
        presenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBookList = findViewById(R.id.rv);
        // The layout manager and divider are set here, before initDownloadPresenter passes this
        // RecyclerView to the presenter.
        mRvBookList.setLayoutManager(new LinearLayoutManager(this));
        mRvBookList.addItemDecoration(new LineDecoration2(true));
    }

    private void initDownloadPresenter() {
        View layoutDownloadInfo = findViewById(R.id.layout_download_info);
        TextView tvDownloadCount = findViewById(R.id.tv_download_count);
        View btnDeleteAll = findViewById(R.id.btn_download_delete_all);
        mDownloadPresenter = new DownloadPresenter(this);
        // setRvBookList goes first because it creates the list and empty presenters inside
        // DownloadPresenter.
        mDownloadPresenter.setRvBookList(mRvBookList);
        mDownloadPresenter.setLayoutDownloadInfo(layoutDownloadInfo);
        mDownloadPresenter.setTvDownloadCount(tvDownloadCount);
        mDownloadPresenter.setBtnDeleteAll(btnDeleteAll);
    }

    private void initReloadPresenter() {
        SwipeRefreshLayout srlContent = findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        // A pull-to-refresh gesture runs the same reload path as onResume.
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        mDownloadPresenter.refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ReloadPresenter is stopped whenever the screen stops.
        mReloadPresenter.stop();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass tears the activity down.
        mDownloadPresenter.release();
        super.onDestroy();
    }
}
