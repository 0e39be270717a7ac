/*
 * Lets the user pick chapters from the player's current list and queue them for download. The
 * chapter list comes from the bound audio service, and the download delegate comes from a second
 * binding to DownloadService. The adapter keeps checked rows as positions and separately tracks
 * locally stored mp3 ids, which load asynchronously, so paid or already stored chapters can never
 * be selected. Pressing download hands the checked chapters to the delegate, then opens the
 * downloaded-chapter list for that book and closes this page.
 */
package com.dorderex.phoenix.book.pub.ui.audio.download;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.download.DownloadDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.service.DownloadService;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择正在播放列表中的音频批量下载
 */
public class Mp3DownloadListActivity extends BaseBindAudioServiceActivity {

    private RecyclerView mRvMp3;
    private TextView mBtnSelectedAll;
    private TextView mBtnDownload;
    private Mp3Adapter mAdapter;
    /**
     * Stays null until the DownloadService connection arrives; download() checks for that.
     */
    private DownloadDelegate mDownloadDelegate;

    private ServiceConnection mDownloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's own delegate object, so this cast needs the service to
            // run in the same process.
            mDownloadDelegate = (DownloadDelegate) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_mp3_download_list);
        fitStatusBarBgColor();
        mRvMp3 = findViewById(R.id.rv);
        mBtnSelectedAll = findViewById(R.id.btn_selected_all);
        mBtnDownload = findViewById(R.id.btn_download);
        mRvMp3.setLayoutManager(new LinearLayoutManager(this));
        // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected is called
        // later, not during this call.
        bindService(new Intent(this, DownloadService.class), mDownloadConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("批量下载");
        toolbarPresenter.setLeftButton(R.drawable.back_close);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        List<BookChapter> mp3List = audioDelegate.getMp3List();
        // With nothing to pick, no adapter is created and the buttons get no listeners.
        if (mp3List == null || mp3List.isEmpty()) {
            return;
        }
        mAdapter = new Mp3Adapter(mp3List);
        mRvMp3.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A paid chapter gets a toast here. toggle() would also refuse it, but without any
                // message.
                if (mAdapter.getData().get(position).needPay()) {
                    ToastPresenter.show(Mp3DownloadListActivity.this, R.string.toast_audio_need_pay);
                } else {
                    mAdapter.toggle(position);
                }
            }
        });
        mBtnSelectedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between all checkable rows and none, then reads the new state back to set
                // the label.
                mAdapter.checkAll(!mAdapter.isAllChecked());
                mBtnSelectedAll.setText(mAdapter.isAllChecked() ? "取消全选" : "全选");
            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        // 已下载或正在下载的章节不能再选
        DownloadBookApi.getChapterListByMediumId(mp3List.get(0).mediumId).subscribe(new BaseApi.ObserverAdapter<List<BookChapter>>() {
            @Override
            public void onNext(List<BookChapter> localList) {
                mAdapter.setDownloaded(localList);
            }
        });
    }

    private void download() {
        final List<BookChapter> checked = mAdapter.getChecked();
        if (checked.isEmpty()) {
            ToastPresenter.show(this, "请选择要下载的音频");
            return;
        }
        // The book comes from the first checked chapter. It gates the download and supplies the
        // title and mediumId for the page opened afterwards.
        final Book book = checked.get(0).getBook();
        if (book == null || mDownloadDelegate == null) {
            ToastPresenter.show(this, "暂时无法下载");
            return;
        }
        showLoadingDialog();
        // The callback closes the loading dialog, shows a toast, opens the download list for the
        // book and finishes this page.
        mDownloadDelegate.downloadAudioBook(checked, new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                ToastPresenter.show(Mp3DownloadListActivity.this, "已加入下载");
                // A suggested book is titled by title; any other book by name.
                Router.gotoDownloadChapterList(Mp3DownloadListActivity.this, book.isSuggest() ? book.title : book.name, book.mediumId);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate. A service that was also started keeps
        // running after the unbind.
        unbindService(mDownloadConnection);
    }

    private static class Mp3Adapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {

        /**
         * Mp3 ids of chapters already stored locally; setDownloaded fills this set.
         */
        private final Set<Long> mDownloadedIds = new HashSet<>();
        /**
         * Holds adapter positions, not chapters, so the entries stay valid only while mData keeps
         * its order.
         */
        private final Set<Integer> mChecked = new HashSet<>();

        Mp3Adapter(List<BookChapter> data) {
            super(R.layout.item_mp3_download_list, data);
        }

        /**
         * This is the single selection rule, used by toggle, checkAll, isAllChecked and convert
         * alike.
         */
        private boolean isCheckable(int position) {
            BookChapter chapter = mData.get(position);
            return !chapter.needPay() && !mDownloadedIds.contains(chapter.getMp3Id());
        }

        void setDownloaded(List<BookChapter> localList) {
            for (BookChapter chapter : localList) {
                mDownloadedIds.add(chapter.getMp3Id());
            }
            // Drops checks on rows that have just become uncheckable. For example, if row 3 was
            // checked and its mp3 id appears in localList, 3 is removed.
            for (int i = 0; i < mData.size(); i++) {
                if (!isCheckable(i)) mChecked.remove(i);
            }
            notifyDataSetChanged();
        }

        void toggle(int position) {
            if (!isCheckable(position)) return;
            // Set.remove returns false when the position was not checked, and only then is it
            // added, so each call flips the row.
            if (!mChecked.remove(position)) mChecked.add(position);
            notifyItemChanged(position);
        }

        boolean isAllChecked() {
            for (int i = 0; i < mData.size(); i++) {
                if (isCheckable(i) && !mChecked.contains(i)) return false;
            }
            // This line is reached only when every checkable row is checked. An empty set still
            // gives false, so a list with no checkable row never counts as all checked.
            return !mChecked.isEmpty();
        }

        void checkAll(boolean checked) {
            mChecked.clear();
            // When checked is false the loop never runs, and the call just clears every check.
            for (int i = 0; checked && i < mData.size(); i++) {
                if (isCheckable(i)) mChecked.add(i);
            }
            notifyDataSetChanged();
        }

        List<BookChapter> getChecked() {
            List<BookChapter> list = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                if (mChecked.contains(i)) list.add(mData.get(i));
            }
            return list;
        }

        @Override
        protected void convert(BaseViewHolder holder, BookChapter chapter) {
            // The position comes from the holder because the checked set is keyed by position.
            int position = holder.getAdapterPosition();
            ImageView btnChecked = holder.getView(R.id.btn_checked);
            TextView tvState = holder.getView(R.id.tv_state);
            holder.setText(R.id.tv_title, chapter.getName());
            holder.setText(R.id.tv_capacity, chapter.resSize);
            btnChecked.setImageResource(mChecked.contains(position) ? R.drawable.checked : R.drawable.unchecked);
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            btnChecked.setVisibility(isCheckable(position) ? View.VISIBLE : View.INVISIBLE);
            // The stored state takes priority over need-to-pay when both apply.
            if (mDownloadedIds.contains(chapter.getMp3Id())) {
                tvState.setText("已下载");
            } else if (chapter.needPay()) {
                tvState.setText("需购买");
            } else {
                tvState.setText("");
            }
        }
    }
}
