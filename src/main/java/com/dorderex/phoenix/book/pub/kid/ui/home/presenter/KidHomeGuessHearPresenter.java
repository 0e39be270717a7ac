/*
 * Drives the kid home "guess you like" carousel, where tapping a book plays it, pauses it or opens
 * it, and the carousel marks which book is playing. showGuessHearListAfterGetData needs the block,
 * button and banner set first. It binds the adapter to the BannerLayout and, 500 ms later, fetches
 * the shared audio delegate from AudioPlayerService and registers a status listener. That listener
 * maps the current track's mediumId back to a row and tells the adapter whether that row is
 * playing. release should run when the page goes away, to remove the listener and release the
 * book-open helper.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.ui.home.adapter.KidHomeGuessHearAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.util.banner.BannerLayout;

import java.util.List;

/**
 * Description: 儿童首页榜单 的 猜你喜欢
 */
public class KidHomeGuessHearPresenter {
    private BaseFragment mFragment;

    /**
     * Kept for the audio listener's row lookup; replaced on each non-empty call and left unchanged
     * when the list is empty.
     */
    private List<Book> mBookList;
    private View mLayoutGuessHear;
    private View mBtnGuessHearList;
    private RecyclerView mRvGuessHear;
    private BannerLayout mBannerLayout;
    private KidHomeGuessHearAdapter mAdapter;
    private BookOpenPresenter mBookOpenPresenter;

    public KidHomeGuessHearPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutGuessHear(View layoutGuessHear) {
        mLayoutGuessHear = layoutGuessHear;
    }

    public void setBtnGuessHearList(View btnGuessHearList) {
        mBtnGuessHearList = btnGuessHearList;
    }

    public void setRvGuessHear(RecyclerView rvGuessHear) {
        mRvGuessHear = rvGuessHear;
    }

    public void setBanner(BannerLayout bannerLayout) {
        mBannerLayout = bannerLayout;
    }

    public void showGuessHearListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutGuessHear.setVisibility(View.GONE);
        } else {
            mBookList = bookList;
            mLayoutGuessHear.setVisibility(View.VISIBLE);

            //显示更多
            mBtnGuessHearList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoGuessLikeList(mFragment);
                }
            });

            //显示猜你喜欢列表
            mAdapter = new KidHomeGuessHearAdapter(bookList);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Three cases depend on the tapped book. If it is the current track and
                    // playing, it is paused. If it is the current track but paused, it resumes. In
                    // every other case it is opened, and that includes taps before the delegate
                    // has been fetched. For example, tapping the row whose mediumId equals the
                    // current track while audio plays only pauses it.
                    if (mAudioDelegate != null && mAudioDelegate.getMp3List() != null && bookList.get(position).mediumId == mAudioDelegate.getCurrentMp3().mediumId && mAudioDelegate.isPlaying()) {
                        //正在播放，想要暂停
                        mAudioDelegate.pauseAudio();
                    } else if (mAudioDelegate != null && mAudioDelegate.getMp3List() != null && bookList.get(position).mediumId == mAudioDelegate.getCurrentMp3().mediumId && !mAudioDelegate.isPlaying()) {
                        //已经暂停，想要唤醒播放
                        mCurrent_position = position;
                        mAudioDelegate.playAudio();
                    } else {
                        mCurrent_position = position;
                        openOrGotoDetail(bookList.get(position));
                    }
                }
            });
            mBannerLayout.setAdapter(mAdapter);
            mBannerLayout.setOnItemSelectedListener(new BannerLayout.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int currentPosition) {
                    // mAudioDelegate stays null until the delayed task below has run, so this
                    // callback does nothing until then.
                    if (mAudioDelegate != null && mAudioDelegate.getCurrentMp3().mediumId == bookList.get(currentPosition).mediumId) {
                        mAudioDelegate.isPlaying();
                    }
                }
            });
            // The delegate is looked up only once, 500 ms after the first non-empty call. Later
            // calls only re-sync the mp3 list, so the listener is not added twice.
            mBannerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAudioDelegate == null) {
                        mAudioDelegate = AudioPlayerService.getAudioDelegate();
                        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
                    }
                    mAudioDelegate.syncMp3List();
                }
            }, 500);
        }
    }

    /**
     * Each step is skipped for a part that was never created, so this can run even when no book
     * was tapped or the delayed task never ran.
     */
    public void release() {
        if (null != mBookOpenPresenter) {
            mBookOpenPresenter.release();
        }
        if (null != mAudioDelegate) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    /**
     * 播放状态变化时同步列表中的播放标识
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int current, int previous) {
        }

        @Override
        public void onPlay() {
            super.onPlay();
            long currentMediumId = mAudioDelegate.getCurrentMp3().mediumId;
            // The whole list is scanned without breaking, so a mediumId that appears twice maps to
            // its last index. With no match the adapter is not touched. For example, if the
            // current track matches the book at index 2 of three, the adapter gets
            // setCurrentPlaying(2, true).
            int currentPosition = -1;
            boolean isCurrentBook = false;
            for (int i = 0; i < mBookList.size(); i++) {
                if (currentMediumId == mBookList.get(i).getMediumId()) {
                    isCurrentBook = true;
                    currentPosition = i;
                }
            }

            if (isCurrentBook) {
                mAdapter.setCurrentPlaying(currentPosition, true);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Same lookup as onPlay, but the matched row's playing mark is cleared; onStop below
            // does the same.
            long currentMediumId = mAudioDelegate.getCurrentMp3().mediumId;
            boolean isCurrentBook = false;
            int currentPosition = -1;
            for (int i = 0; i < mBookList.size(); i++) {
                if (currentMediumId == mBookList.get(i).getMediumId()) {
                    isCurrentBook = true;
                    currentPosition = i;
                }
            }

            if (isCurrentBook) {
                mAdapter.setCurrentPlaying(currentPosition, false);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            long currentMediumId = mAudioDelegate.getCurrentMp3().mediumId;
            boolean isCurrentBook = false;
            int currentPosition = -1;
            for (int i = 0; i < mBookList.size(); i++) {
                if (currentMediumId == mBookList.get(i).getMediumId()) {
                    isCurrentBook = true;
                    currentPosition = i;
                }
            }

            if (isCurrentBook) {
                mAdapter.setCurrentPlaying(currentPosition, false);
            }
        }
    };
    private BaseAudioDelegate mAudioDelegate;
    private int mCurrent_position;

    /**
     * Audio books go through one BookOpenPresenter, created on first need with playback kept in
     * the current window and then reused. Other books open their detail page. The cast requires
     * the fragment's host activity to be a BaseActivity.
     */
    private void openOrGotoDetail(Book book) {
        if (book.isAudio()) {
            if (null == mBookOpenPresenter) {
                mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), AudioPlayerService.getAudioDelegate());
                mBookOpenPresenter.setPlayInNewWindow(false);
            }
            mBookOpenPresenter.openBook(book);
        } else {
            Router.gotoBookDetail(mFragment, book);
        }

    }

}
