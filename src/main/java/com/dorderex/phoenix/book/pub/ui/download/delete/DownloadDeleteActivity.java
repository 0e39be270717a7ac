/*
 * Shows the bulk-delete screen for downloaded books, with a list, a select-all button and a delete
 * button, all handed to a DownloadDeletePresenter. Nothing is requested in onCreate. Only when the
 * bound audio service supplies its delegate does onGetAudioDelegate pass it to the presenter and
 * call requestData. This means the presenter always receives the delegate before it loads the
 * list.
 */
package com.dorderex.phoenix.book.pub.ui.download.delete;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

public class DownloadDeleteActivity extends BaseBindAudioServiceActivity {
    private RecyclerView mRvBook;
    private TextView mBtnSelectedAll;
    private TextView mBtnDelete;
    private DownloadDeletePresenter mDownloadDeletePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_download_delete);
        initViews();
        initPresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("删除");
        // The left toolbar button uses the close drawable.
        presenter.setLeftButton(R.drawable.back_close);
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mBtnSelectedAll = findViewById(R.id.btn_selected_all);
        mBtnDelete = findViewById(R.id.btn_delete);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    /**
     * The views come from initViews, so this must run after it.
     */
    private void initPresenter() {
        mDownloadDeletePresenter = new DownloadDeletePresenter(this);
        mDownloadDeletePresenter.setRvBook(mRvBook);
        mDownloadDeletePresenter.setBtnSelectedAll(mBtnSelectedAll);
        mDownloadDeletePresenter.setBtnDelete(mBtnDelete);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        // The delegate is handed over first so the presenter already holds it when requestData
        // runs.
        mDownloadDeletePresenter.initAudioDelegate(delegate);
        mDownloadDeletePresenter.requestData();
    }
}
