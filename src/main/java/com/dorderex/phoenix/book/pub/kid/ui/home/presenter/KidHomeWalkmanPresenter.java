/*
 * Drives the kid home page's walkman card, which shows the first book of a supplied list and opens
 * or plays it through a BookOpenPresenter. Data arrives in showWalkmanBookAfterGetData; 500 ms
 * later the shared audio delegate from AudioPlayerService is attached, a status listener is
 * registered on it and its list is synced. The listener swaps the play/pause icon by whether the
 * playing chapter belongs to the shown book, and release undoes the registration and frees the
 * open presenter.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.szcb.gpsy.R;

import java.util.List;

public class KidHomeWalkmanPresenter {
    private BaseFragment mFragment;

    public KidHomeWalkmanPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    private Book mBook;
    private BaseAudioDelegate mAudioDelegate;
    private BookOpenPresenter mBookOpenPresenter;

    private View mLayoutWalkman;
    private View mBtnWalkmanList;
    private ImageView mIvWalkmanBookCover;
    private ImageView mBtnWalkmanTag;
    private TextView mTvWalkmanTitle;

    public void setLayoutWalkman(View layoutWalkman) {
        mLayoutWalkman = layoutWalkman;
    }

    public void setBtnWalkmanList(View btnWalkmanList) {
        mBtnWalkmanList = btnWalkmanList;
    }

    public void setIvWalkmanBookCover(ImageView ivWalkmanBookCover) {
        mIvWalkmanBookCover = ivWalkmanBookCover;
    }

    public void setBtnWalkmanTag(ImageView btnWalkmanTag) {
        mBtnWalkmanTag = btnWalkmanTag;
    }

    public void setTvWalkmanTitle(TextView tvWalkmanTitle) {
        mTvWalkmanTitle = tvWalkmanTitle;
    }

    public void showWalkmanBookAfterGetData(List<Book> bookList) {
        // Null and empty lists both hide the card; otherwise only element 0 is shown and any later
        // books are ignored.
        if (bookList == null || bookList.isEmpty()) {
            mLayoutWalkman.setVisibility(View.GONE);
        } else {
            mLayoutWalkman.setVisibility(View.VISIBLE);
            mBook = bookList.get(0);
            mBtnWalkmanList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoKidWalkmanList(mFragment);
                }
            });
            // Done before the open listener is attached, so the chapter list is built before any
            // tap can reach openBook.
            mBook.createAudioBookChapterList();
            ImageLoader.loadHead(mFragment.getContext(), mIvWalkmanBookCover, mBook.coverUrl);
            mTvWalkmanTitle.setText(mBook.name);
            mLayoutWalkman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mBookOpenPresenter is created only in the delayed task below, so a tap
                    // within the first 500 ms has no presenter yet and is ignored.
                    if (mBookOpenPresenter != null) {
                        mBookOpenPresenter.openBook(mBook);
                    }
                }
            });
            mLayoutWalkman.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null check runs the setup once per presenter even if data arrives again,
                    // so the listener is not added twice and the open presenter is not rebuilt;
                    // syncMp3List still runs on every call. The cast requires the fragment's
                    // activity to be a BaseActivity.
                    if (mAudioDelegate == null) {
                        mAudioDelegate = AudioPlayerService.getAudioDelegate();
                        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
                        mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), mAudioDelegate);
                        mBookOpenPresenter.setPlayInNewWindow(false);
                    }
                    mAudioDelegate.syncMp3List();
                }
            }, 500);
        }
    }

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onPlay() {
            super.onPlay();
            BookChapter chapter = mAudioDelegate.getCurrentMp3();
            // The pause icon shows only when the current chapter is a walkman chapter whose
            // mediumId equals the shown book's; playing another book keeps the play icon. mBook is
            // set here because the listener is registered only after mBook is assigned.
            boolean playing = chapter.isKidWalkman() && chapter.mediumId == mBook.mediumId;
            mBtnWalkmanTag.setImageResource(playing ? R.drawable.kid_walkman_pause : R.drawable.kid_walkman_play);
        }

        @Override
        public void onPause() {
            super.onPause();
            mBtnWalkmanTag.setImageResource(R.drawable.kid_walkman_play);
        }

        @Override
        public void onStop() {
            super.onStop();
            mBtnWalkmanTag.setImageResource(R.drawable.kid_walkman_play);
        }
    };

    public void release() {
        // Both fields stay null if release runs before the delayed setup task, hence the separate
        // checks.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }
}
