/*
 * Shows the chapter list of an audio course book and turns row taps into opening, paying for or
 * sharing a chapter. The host injects the audio delegate and presenters through the setters, and
 * the view must already be created, before showChapterListAfterGetData. That method builds the
 * adapter, wires the click listeners, subscribes to play status and then asks the download API
 * which chapters are stored locally. Play status callbacks push the current mp3 into the adapter,
 * and onDestroy unsubscribes.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.audio_course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

import java.util.List;

public class AudioCourseChapterListFragment extends BaseFragment {

    private RecyclerView mRvChapter;
    private TextView mTvChapterCount;
    private AudioCourseChapterListAdapter mChapterListAdapter;
    private BaseAudioDelegate mAudioDelegate;
    private LoginPresenter mLoginPresenter;
    /**
     * Passed to the cashier along with mLoginPresenter whenever a paid chapter row is tapped.
     */
    private CashierEntryPresenter.PayCallback mPayCallback;
    private MixSharePresenter mSharePresenter;
    private SharePresentGuidePresenter mSharePresentGuidePresenter;

    /*-------------------------------- start: 重点依赖 -----------------------------------*/
    private CashierEntryPresenter mCashierEntryPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    /*-------------------------------- end: 重点依赖 -----------------------------------*/

    // 缓存设置
    private Book mBook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_course_chapter_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mTvChapterCount = view.findViewById(R.id.tv_chapter_count);
        mRvChapter = view.findViewById(R.id.rv_chapter);
        mRvChapter.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvChapter.addItemDecoration(new LineDecoration2(true));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {}

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int playlistSize, int playIndex) {
            // Ignores both arguments and reads the current mp3 and duration from the delegate; the
            // adapter then rebinds all rows.
            mChapterListAdapter.setCurrentPlayIdAndDuration(mAudioDelegate.getCurrentMp3().getMp3Id(),
                    mAudioDelegate.getCurrentMp3Duration());
        }

        @Override
        public void onPlay() {
            // The last-played tag is hidden only when the playing mp3 belongs to this book. mBook
            // is set before the listener is registered, so it is non-null here. Because the
            // adapter keeps only the first setShowLastPlay call, the tag stays hidden afterwards.
            if (mAudioDelegate.getCurrentMp3().bookId == mBook.bookId) {
                mChapterListAdapter.setShowLastPlay(false);
            }
        }
    };

    public void setAudioDelegate(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        mLoginPresenter = loginPresenter;
        // The login callback is stored on the presenter itself, not in this fragment.
        loginPresenter.setLoginCallback(loginCallback);
    }

    public void setCashierEntryPresenter(CashierEntryPresenter cashierEntryPresenter, CashierEntryPresenter.PayCallback payCallback) {
        mCashierEntryPresenter = cashierEntryPresenter;
        mPayCallback = payCallback;
    }

    public void setSharePresenter(MixSharePresenter sharePresenter) {
        mSharePresenter = sharePresenter;
    }

    public void setSharePresentGuidePresenter(SharePresentGuidePresenter sharePresentGuidePresenter) {
        mSharePresentGuidePresenter = sharePresentGuidePresenter;
    }

    public void showChapterListAfterGetData(final Book book) {
        // The chapter list is built before the empty check. With no chapters the method returns
        // and leaves mBook and the adapter unset, which also keeps updateDownloadStatus from
        // reading element 0 of an empty list.
        book.createAudioBookChapterList();
        if (book.catalogResList == null || book.catalogResList.isEmpty()) {
            return;
        }
        mBook = book;
        if (book.isCompleted()) {
            mTvChapterCount.setText("共" + book.catalogNum + "集，已完结");
        } else {
            // The total is the larger of numSets and catalogNum: numSets 20 with catalogNum 12
            // shows a total of 20 with 12 updated; numSets 5 with catalogNum 8 shows a total of 8.
            mTvChapterCount.setText("共" + Math.max(book.numSets, book.catalogNum) + "集，已更新" + book.catalogNum + "集");
        }
        // The adapter wraps book.catalogResList, so the chapters that setDownloaded flags are the
        // same objects that openBook and sharePresent read.
        mChapterListAdapter = new AudioCourseChapterListAdapter(book.catalogResList);
        // Set before setAdapter so the first bind of row 0 already has the guide presenter.
        mChapterListAdapter.setSharePresentGuidePresenter(mSharePresentGuidePresenter);
        mChapterListAdapter.setLastCatalogId(book.lastCatalogId);
        mRvChapter.setAdapter(mChapterListAdapter);
        mChapterListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openBook(book, position);
            }
        });
        mChapterListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                sharePresent(book, position);
            }
        });
        // The listener is registered only after the adapter exists because its callbacks use
        // mChapterListAdapter; any status event fired by syncMp3List therefore reaches the new
        // rows.
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
        mAudioDelegate.syncMp3List();
        // The finish callback rebinds every row fully, which redraws the download marks that the
        // per-row payload refresh leaves alone.
        updateDownloadStatus(book.catalogResList, new OnUpdateDownloadStatusListener() {
            @Override
            public void onUpdateDownloadFinish() {
                mChapterListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void openBook(Book book, int position) {
        // Guards against a stale position; taps on rows without a resource URL return before any
        // action and before the statistics event.
        if (position >= book.catalogResList.size()) { return; }
        BookChapter chapter = book.catalogResList.get(position);
        if (TextUtils.isEmpty(chapter.resUrl)) /*资源未找到*/ return;
        // Paid chapters open the cashier for the whole medium instead of the chapter; both
        // branches then record the click event.
        if (chapter.needPay()) {
            mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
        } else {
            mBookOpenPresenter.openBook(book, position);

        }
        StatisticsSetPresenter.book_detail.setCatalogClickEvent(getBaseActivity(), book.bookId, book.mediumId, book.catalogResList.get(position).catalogId);
    }

    private void sharePresent(Book book, int position) {
        if (position >= book.catalogResList.size()) { return; }
        // Rows without a resource URL do nothing, which matches the hidden share button drawn for
        // them.
        if (TextUtils.isEmpty(book.catalogResList.get(position).resUrl)) { return; }
        mSharePresenter.setBookId(book.bookId);
        mSharePresenter.showSharePresentDialog(book.mediumId, book.catalogResList.get(position).catalogId);
        StatisticsSetPresenter.book_detail.setSharePresentClickEvent(getBaseActivity(), book.bookId, book.mediumId, book.catalogResList.get(position).catalogId);
    }

    @Override
    public void onDestroy() {
        // The delegate may never have been injected, hence the null check before removing the
        // listener.
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
        super.onDestroy();
    }

    private void updateDownloadStatus(final List<BookChapter> mp3List, final OnUpdateDownloadStatusListener listener) {
        // One request keyed by the first chapter's mediumId stands for the whole list.
        showLoadingDialog();
        DownloadBookApi.getChapterListByMediumId(mp3List.get(0).mediumId)
                .subscribe(new BaseApi.ObserverAdapter<List<BookChapter>>() {
                    @Override
                    public void onNext(List<BookChapter> downloadList) {
                        if (downloadList == null) return;
                        // Each downloaded entry is matched by mp3 id against every row, so n
                        // downloads and m rows cost n times m comparisons. Downloaded ids {7}
                        // against rows [5, 7, 9] mark row 1, and an id repeated in the list marks
                        // every matching row.
                        for (BookChapter mp3 : downloadList) {
                            for (int i = 0; i < mp3List.size(); i++) {
                                if (mp3List.get(i).getMp3Id() == mp3.getMp3Id()) {
                                    mChapterListAdapter.setDownloaded(i);
                                }
                            }
                        }
                        // Called only after all matches are marked, and before the loading dialog
                        // is hidden.
                        listener.onUpdateDownloadFinish();
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Callback fired once the download lookup has flagged the chapters that are stored locally.
     */
    public interface OnUpdateDownloadStatusListener {
        void onUpdateDownloadFinish();
    }

    public void refreshChapterList() {
        // The adapter exists only after a non-empty chapter list has been shown, hence the null
        // check.
        if (mChapterListAdapter != null)
            mChapterListAdapter.notifyDataSetChanged();
    }

}
