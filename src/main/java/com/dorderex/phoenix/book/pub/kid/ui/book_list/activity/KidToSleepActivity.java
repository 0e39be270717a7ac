/*
 * Shows a list of bedtime audio books, plays them through the audio delegate that the
 * side-audio-bar base class supplies, and offers a quit timer. onCreate builds the views, the
 * login and list presenters and the timer dialog, then requests the first batch of books. When
 * onGetAudioDelegate runs, the activity registers an audio status listener and creates the
 * book-open presenter that the list presenter needs. Each audio callback matches the current mp3's
 * mediumId against mBookList to find the playing row and sets the play button icon. The timer and
 * audio listeners are removed again in onDestroy.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.QuitTimer;
import com.dorderex.phoenix.book.pub.common.audio.model.QuitTimerItem;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.audio.quit_timer.QuitTimerSelectDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿歌入睡
 */
public class KidToSleepActivity extends BaseSideAudioBarActivity {

    /**
     * Created only in onGetAudioDelegate, so it stays null until the audio delegate arrives; the
     * play button dereferences it without a check.
     */
    private BookOpenPresenter mBookOpenPresenter;

    private LoginPresenter mLoginPresenter;
    private BookListPresenter mBookListPresenter;
    private ToolbarPresenter mToolbarPresenter;
    private RecyclerView mRvBook;

    private ImageView mBtnPlay;

    private QuitTimerSelectDialogPresenter mQuitTimerSelectDialogPresenter;
    private TextView mBtnQuitTimer;
    private BaseAudioDelegate mAudioDelegate;

    /**
     * requestData treats a value above 1 as a load-more request that appends rows, and 1 or less
     * as the first load that fills the list.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the first argument of every getRecList request.
     */
    private int mType = 9;

    /**
     * Holds every fetched book in server order; the audio listeners search it by mediumId to turn
     * the playing mp3 into a row index.
     */
    private List<Book> mBookList = new ArrayList<>();
    /**
     * Set true by a matched onSelect or onPlay and false by pause or stop; the play button reads
     * it to decide between pausing and starting.
     */
    private boolean mIsCurrentPlaying = false;
    /**
     * Index in mBookList of the last matched mp3. The play button resumes only when this is above
     * 0, so a match at row 0 takes the same branch as no match.
     */
    private int mIsCurrentPlayingPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_kid_to_sleep);

        initViews();
        initLoginPresenter();
        initBookListPresenter();

        initQuitTimer();

        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared QuitTimer's current item each time the screen returns, so the
        // dialog's checked option matches the running timer.
        mQuitTimerSelectDialogPresenter.refreshChecked(QuitTimer.get().getQuitTimerItem().index());
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back_white_kid);

    }

    private void initViews() {
        fitStatusBarBgColor();

        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2());

        mBtnPlay = findViewById(R.id.btn_play);

        // Three cases: if playing, pause; if a row above 0 was matched, resume the delegate;
        // otherwise call openBookListInKidToSleep(-1). The last case needs onGetAudioDelegate to
        // have run first.
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCurrentPlaying) {
                    mAudioDelegate.pauseAudio();
                } else {
                    if (mIsCurrentPlayingPosition > 0) {
                        mAudioDelegate.playAudio();
                    } else {
                        mBookOpenPresenter.openBookListInKidToSleep(-1);
                    }
                }
            }
        });

        mBtnQuitTimer = findViewById(R.id.btn_quit_timer);

        // The cast needs the button's parent to be a RelativeLayout. The top margin is the status
        // bar height plus 4dp converted to pixels, which keeps the button below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtnQuitTimer.getLayoutParams();
        layoutParams.topMargin = DeviceUtil.getStatusBarHeight(this) + (int) FidelityApp.getInstance().dp2px(4);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }
    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        // The list presenter draws into mRvBook from here on, but it gets its book-open presenter
        // only later, in onGetAudioDelegate.
        mBookListPresenter.setRvBook(mRvBook);
    }


    private void initQuitTimer() {
        mQuitTimerSelectDialogPresenter = new QuitTimerSelectDialogPresenter(this);
        // The clicked dialog position is turned into a QuitTimerItem, and the shared timer is
        // started with it.
        mQuitTimerSelectDialogPresenter.setOnItemClickListener(new QuitTimerSelectDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 设置退出时间
                QuitTimer.get().start(QuitTimerItem.timeOf(position));
            }
        });
        // The checked option is set before init binds the dialog to the button.
        mQuitTimerSelectDialogPresenter.setChecked(QuitTimer.get().getQuitTimerItem().index());
        mQuitTimerSelectDialogPresenter.init(mBtnQuitTimer);

        // The QuitTimer singleton keeps this listener until onDestroy removes it.
        QuitTimer.get().addOnTimerListener(mOnTimerListener);
    }

    /**
     * When remain is 0 or less, the label returns to "定时"; otherwise it shows the remaining time
     * formatted by TimeUtil.
     */
    private QuitTimer.OnTimerListener mOnTimerListener = new QuitTimer.OnTimerListener() {
        @Override
        public void onTimer(QuitTimerItem task, long remain) {
            mQuitTimerSelectDialogPresenter.showQuitRemainTime(remain);

            if (remain <= 0) {
                mBtnQuitTimer.setText("定时");
            } else {
                mBtnQuitTimer.setText(TimeUtil.getTimeSmartFormat(remain));
            }
        }
    };

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        mAudioDelegate = audioDelegate;

        audioDelegate.addAudioStatusListener(mAudioStatusListener);

        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        // From this point, rows in the list presenter can open books through the audio delegate,
        // with the login presenter passed alongside.
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);

        fitForRecyclerView(mRvBook);
    }

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onSelect(int i, int source) {
            // Assumes getCurrentMp3 is non-null. The linear scan stops at the first matching
            // mediumId; if nothing matches, position, flag and selection stay unchanged. This
            // marks the state as playing but leaves the button icon alone.
            long currentMp3Id = mAudioDelegate.getCurrentMp3().mediumId;
            for (int p = 0; p < mBookList.size(); p++) {
                if (currentMp3Id == mBookList.get(p).getMediumId()) {
                    mIsCurrentPlayingPosition = p;
                    if (null != mBookListPresenter) {
                        mBookListPresenter.setKidToSleepSelected(p, source);
                    }
                    mIsCurrentPlaying = true;
                    break;
                }
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // The flag is cleared before the scan, so the icon falls back to play when the current
            // mp3 is not in mBookList.
            mIsCurrentPlaying = false;
            long currentMp3Id = mAudioDelegate.getCurrentMp3().mediumId;
            for (int p = 0; p < mBookList.size(); p++) {
                if (currentMp3Id == mBookList.get(p).getMediumId()) {
                    mIsCurrentPlayingPosition = p;
                    if (null != mBookListPresenter) {
                        mBookListPresenter.setSleepPlaying(true);
                    }
                    mIsCurrentPlaying = true;
                    break;
                }
            }
            mBtnPlay.setImageResource(mIsCurrentPlaying ? R.drawable.playing_kid_to_sleep : R.drawable.play_kid_to_sleep);
        }

        @Override
        public void onPause() {
            super.onPause();
            mIsCurrentPlaying = false;
            // Same scan as onPlay, but it only updates the position and clears the adapter's
            // playing state; the icon becomes play whether or not a row matched.
            long currentMp3Id = mAudioDelegate.getCurrentMp3().mediumId;
            for (int p = 0; p < mBookList.size(); p++) {
                if (currentMp3Id == mBookList.get(p).getMediumId()) {
                    mIsCurrentPlayingPosition = p;
                    if (null != mBookListPresenter) {
                        mBookListPresenter.setSleepPlaying(false);
                    }
                    break;
                }
            }
            mBtnPlay.setImageResource(R.drawable.play_kid_to_sleep);
        }
        @Override
        public void onStop() {
            super.onStop();
            // No mediumId scan here, so mIsCurrentPlayingPosition keeps its last value and the
            // play button can still resume that row.
            mIsCurrentPlaying = false;
            mBtnPlay.setImageResource(R.drawable.play_kid_to_sleep);
            if (null != mBookListPresenter) {
                mBookListPresenter.setSleepPlaying(false);
            }
        }
    };

    private void showErrorView() {
    }

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Calls requestData again; the page requested depends on mCurrentPage at that moment.
            requestData();
        }
    };

    private void requestData() {
        showLoadingDialog();
        KidBookApi accountApi = new KidBookApi();
        accountApi.getRecList(mType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse baseBeanResponse) {
                super.onSuccess(baseBeanResponse);
                // For pages above 1, rows are appended and the page advances only when the
                // response is not empty; an empty page leaves everything as it was.
                if (mCurrentPage > 1) {
                    if (!baseBeanResponse.isEmpty()) {
                        mBookList.addAll(baseBeanResponse.data);
                        mCurrentPage++;

                        mBookListPresenter.loadMoreDataForKidToSleep(baseBeanResponse.data, baseBeanResponse.count);
                    }
                } else {
                    if (!baseBeanResponse.isEmpty()) {

                        mBookList.addAll(baseBeanResponse.data);
                        // The first load replaces the list presenter's rows; null is passed as the
                        // second argument.
                        mBookListPresenter.showKidToSleepBookListAfterGetData(baseBeanResponse.data, null);
                        // 同步播放列表
                        if (null != mAudioDelegate) {
                            mAudioDelegate.syncMp3List();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // Errors on load-more pages are left to the base observer; only a first-page
                // failure reaches showErrorView.
                if (mCurrentPage <= 1) {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before the listener removal, and only if onGetAudioDelegate has run.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }

        QuitTimer.get().removeOnTimerListener(mOnTimerListener);
        if (null != mAudioDelegate) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }

        super.onDestroy();
    }

}
