/*
 * Shows a reading-room section on a fragment: one tappable banner plus one row per chapter of a
 * book, with the row of the current audio track highlighted. The host passes in views through the
 * setters and initIvReadingRoom, then calls showReadingRoomAfterGetData. A null book hides the
 * section. Otherwise that call binds navigation clicks, builds the chapter rows and schedules a
 * sync 500 ms later. The sync fetches the audio delegate from AudioPlayerService, creates the
 * BookOpenPresenter and registers a listener whose callbacks set the playing flag and restyle the
 * rows. release detaches what the sync attached.
 */
package com.dorderex.phoenix.book.pub.ui.rec.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.rec.adapter.RecReadingRoomBookChapterListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

//阅览室
public class RecReadingRoomPresenter {

    /**
     * Root of the section. It is shown or hidden here and also posts the delayed sync, so it must
     * be set before showReadingRoomAfterGetData runs.
     */
    private View mLayoutReadingRoom;
    private View mLayoutIvReadingRoom;
    private View mBtnReadingRoomChapterAll;
    private TextView mTvReadingRoomName;
    private TextView mTvReadingRoomIntroduction;
    private LinearLayout mLayoutChapterList;
    private BaseFragment mFragment;
    private BaseAudioDelegate mAudioDelegate;
    /**
     * Chapters last rendered, in the same order as the row tags. The listener and
     * refreshColumnListStatus both use index i to find row i.
     */
    private List<BookChapter> mChapterList;
    private BookOpenPresenter mBookOpenPresenter;
    /**
     * Only listener callbacks change this flag. refreshColumnListStatus uses it to choose between
     * the looping animation and the static playing image.
     */
    private boolean mIsCurrentColumnPlaying = false;
    private boolean mIsCurrentColumnPause = false;

    public RecReadingRoomPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutReadingRoom(View layoutReadingRoom) {
        mLayoutReadingRoom = layoutReadingRoom;
    }

    public void setBtnReadingRoomChapterAll(View btnReadingRoomChapterAll) {
        mBtnReadingRoomChapterAll = btnReadingRoomChapterAll;
    }

    public void setTvReadingRoomName(TextView tvReadingRoomName) {
        mTvReadingRoomName = tvReadingRoomName;
    }

    public void setTvReadingRoomIntroduction(TextView tvReadingRoomIntroduction) {
        mTvReadingRoomIntroduction = tvReadingRoomIntroduction;
    }

    public void setLayoutChapterList(LinearLayout layoutChapterList) {
        mLayoutChapterList = layoutChapterList;
    }

    /**
     * hspace is the screen width minus the page padding on both sides. Adding 0.5 before the int
     * cast rounds to the nearest pixel. For example, a width of 1080 and padding of 30 give hspace
     * 1020, so the width is 1020 and the height is (int)(476.0 + 0.5) = 476.
     */
    public void initIvReadingRoom(View layoutIvReadingRoom, ImageView ivReadingRoom) {
        mLayoutIvReadingRoom = layoutIvReadingRoom;
        double hspace = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        View v = layoutIvReadingRoom;
        ViewGroup.LayoutParams vl = v.getLayoutParams();
        vl.width = (int) (hspace + 0.5);
        vl.height = (int) (0.4666666666666667 * hspace + 0.5);
        v.setLayoutParams(vl);

        // The image gets exactly the same size as its container, so the two stay matched.
        v = ivReadingRoom;
        vl = v.getLayoutParams();
        vl.width = (int) (hspace + 0.5);
        vl.height = (int) (0.4666666666666667 * hspace + 0.5);
        v.setLayoutParams(vl);
    }

    /**
     * initIvReadingRoom and every setter must have run first, because the banner container and the
     * button get listeners here. The listeners capture this book, so a later call replaces them
     * with ones for the new book.
     */
    public void showReadingRoomAfterGetData(final Book book) {
        if (book == null) {
            mLayoutReadingRoom.setVisibility(View.GONE);
        } else {
            mLayoutReadingRoom.setVisibility(View.VISIBLE);
            mLayoutIvReadingRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoColumnList(mFragment, book.mediumId);
                }
            });
            mBtnReadingRoomChapterAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoColumnList(mFragment, book.mediumId);
                }
            });
            // The chapter rows are built before the sync is posted. On the first call the delegate
            // is still null, so the refresh inside showChapterList returns early and the highlight
            // only appears after a later listener callback.
            showChapterList(book, book.catalogResList);
            // Each call posts another sync. The delegate and listener are created only on the
            // first run, but syncMp3List runs every time.
            syncAudioPlay();
        }
    }

    /**
     * A null or empty list hides the container and leaves mChapterList at its previous value.
     */
    private void showChapterList(final Book book, final List<BookChapter> chapterList) {
        if (chapterList == null || chapterList.isEmpty()) {
            mLayoutChapterList.setVisibility(View.GONE);
        } else {
            mLayoutChapterList.setVisibility(View.VISIBLE);
            mChapterList = chapterList;

            // Clearing first keeps re-renders from stacking duplicate rows with duplicate tags,
            // since findViewWithTag would return the first match.
            mLayoutChapterList.removeAllViews();
            RecReadingRoomBookChapterListAdapter adapter = new RecReadingRoomBookChapterListAdapter(mLayoutChapterList.getContext(), chapterList);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // The adapter serves only as a row factory here. Passing a null convertView builds
                // every row fresh.
                View view = adapter.getView(i, null, mLayoutChapterList);
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mBookOpenPresenter stays null until the delayed sync has run, so a tap
                        // within the first 500 ms has nothing to open with and is ignored.
                        if (mBookOpenPresenter == null) {
                            return;
                        }
                        mBookOpenPresenter.openHeadlineBook(book, chapterList.get(position));
                    }
                });
                // This tag is the only link refreshColumnListStatus uses to find row i again.
                view.setTag("readingRoomChapter" + i);
                mLayoutChapterList.addView(view);
            }
            // Reapplies the known playing state to the new rows on a re-render.
            refreshColumnListStatus();
        }
    }

    private AudioStatusListener mColumnAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onPlay() {
            super.onPlay();
            if (mChapterList == null) {
                return;
            }
            // Example: with chapter playIds [11, 12, 13] and a current track of 12, only the
            // playing flag becomes true, and row 1 gets the animation on refresh.
            long playId = mAudioDelegate.getCurrentMp3().playId;
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            for (int i = 0; i < mChapterList.size(); i++) {
                if (playId == mChapterList.get(i).playId) {
                    mIsCurrentColumnPlaying = true;
                }
            }
            refreshColumnListStatus();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mChapterList == null) {
                return;
            }
            long playId = mAudioDelegate.getCurrentMp3().playId;
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            for (int i = 0; i < mChapterList.size(); i++) {
                if (playId == mChapterList.get(i).playId) {
                    mIsCurrentColumnPause = true;
                }
            }
            refreshColumnListStatus();
        }

        // Stop clears both flags without checking the chapter list. The refresh still returns
        // early if the delegate reports no current track.
        @Override
        public void onStop() {
            super.onStop();
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            refreshColumnListStatus();
        }
    };

    /**
     * The runnable runs on the UI thread through View.postDelayed. The fragment's activity is cast
     * to BaseActivity, so the host must be one.
     */
    private void syncAudioPlay() {
        mLayoutReadingRoom.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAudioDelegate == null) {
                    mAudioDelegate = AudioPlayerService.getAudioDelegate();
                    mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), mAudioDelegate);
                    mBookOpenPresenter.setPlayInNewWindow(false);
                    mAudioDelegate.addAudioStatusListener(mColumnAudioStatusListener);
                }
                // Asks the delegate to sync its track list on every call, including ones after the
                // first setup.
                mAudioDelegate.syncMp3List();
            }
        }, 500);
    }

    /**
     * A reference that the delayed sync has not created yet is skipped.
     */
    public void release() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mColumnAudioStatusListener);
        }
    }

    /**
     * Returns without change unless the delegate, the chapter list, the delegate's list and its
     * current track all exist.
     */
    private void refreshColumnListStatus() {
        if (mAudioDelegate == null || mChapterList == null || mChapterList.isEmpty() || mAudioDelegate.getMp3List() == null ||
                mAudioDelegate.getCurrentMp3() == null) {
            return;
        }
        long playId = mAudioDelegate.getCurrentMp3().playId;
        for (int i = 0; i < mChapterList.size(); i++) {
            View view = mLayoutChapterList.findViewWithTag("readingRoomChapter" + i);
            LottieAnimationView typeIv = (LottieAnimationView) view.findViewById(R.id.iv_type);
            TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            // The current row starts the looping animation only if it is not already running, so
            // repeated refreshes do not restart it. When not playing it shows the static playing
            // image. Either way the title turns the primary colour.
            if (playId == mChapterList.get(i).playId) {
                if (mIsCurrentColumnPlaying) {
                    if (!typeIv.isAnimating()) {
                        typeIv.setAnimation("audio_playing.json");
                        typeIv.loop(true);
                        typeIv.playAnimation();
                    }
                } else {
                    if (typeIv.isAnimating()) {
                        typeIv.cancelAnimation();
                    }
                    typeIv.setImageResource(R.drawable.home_headline_audio_playing);
                }
                mTvTitle.setTextColor(mLayoutChapterList.getResources().getColor(R.color.app_color_text_primary));
            } else {
                // Each other row shows the normal audio icon for audio chapters and the h5 icon
                // otherwise. Both use the middle-black title colour.
                if (mChapterList.get(i).isAudio()) {
                    if (typeIv.isAnimating()) {
                        typeIv.cancelAnimation();
                    }
                    typeIv.setImageResource(R.drawable.home_headline_audio_normal);
                    mTvTitle.setTextColor(mLayoutChapterList.getResources().getColor(R.color.app_color_text_middle_black));
                } else {
                    typeIv.setImageResource(R.drawable.home_headline_h5);
                    mTvTitle.setTextColor(mLayoutChapterList.getResources().getColor(R.color.app_color_text_middle_black));
                }
            }
        }
    }
}
