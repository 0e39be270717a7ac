/*
 * Connects an audio player delegate to the playlist dialog and its adapter. init must run before
 * release, since both rely on the delegate it stores. It creates the pay dialog, registers a
 * status listener so the adapter follows the playing chapter, fills the list from the delegate,
 * marks chapters already stored locally as downloaded, and then asks the delegate to sync its
 * list. Tapping a row closes the list, then either starts that chapter or releases the player and
 * opens the pay dialog, and records the click in statistics either way.
 */
package com.dorderex.phoenix.book.pub.ui.audio.list;

import android.os.Handler;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.ui.audio.trial.GoPayDialogPresenter;

import java.util.List;

public class PlayListPresenter {
    private BaseActivity mActivity;
    private BaseAudioDelegate mDelegate;
    private PlayListDialogPresenter mPlayListDialogPresenter;
    private GoPayDialogPresenter mGoPayDialogPresenter;
    private AudioPlayerListAdapter mAdapter;

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int position, int duration) {
            // The duration argument is not used; the value comes from the delegate's current track
            // instead.
            mAdapter.setCurrentPlayIndexAndDuration(position, mDelegate.getCurrentMp3Duration());
        }
    };

    public PlayListPresenter(BaseActivity activity) {
        mActivity = activity;
        mPlayListDialogPresenter = new PlayListDialogPresenter(activity);
    }

    public void setBtnList(View view) {
        mPlayListDialogPresenter.setBtnList(view);
    }

    public void init(BaseAudioDelegate playerDelegate) {
        initGoPayDialogPresenter();
        initDelegate(playerDelegate);
    }

    public void release() {
        // Throws if init has not run, since mDelegate is set there.
        mDelegate.removeAudioStatusListener(mAudioStatusListener);
    }

    private void initGoPayDialogPresenter() {
        mGoPayDialogPresenter = new GoPayDialogPresenter(mActivity);
        mGoPayDialogPresenter.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the book detail page for whichever track the delegate holds when OK is
                // pressed.
                Router.gotoBookDetail(mActivity, mDelegate.getCurrentMp3());
            }
        });
    }

    private void initDelegate(BaseAudioDelegate androidAudioDelegate) {
        mDelegate = androidAudioDelegate;
        mDelegate.addAudioStatusListener(mAudioStatusListener);
        // The adapter must exist before updateDownloadStatus, whose callback calls
        // mAdapter.setDownloaded.
        showMp3List(mDelegate.getMp3List());
        // Reads the first chapter's mediumId, so the delegate's list needs at least one item here.
        updateDownloadStatus(mDelegate.getMp3List());
        androidAudioDelegate.syncMp3List();
    }

    private void showMp3List(final List<BookChapter> mp3List) {
        mAdapter = new AudioPlayerListAdapter<>(mp3List);
        mPlayListDialogPresenter.loadPlayList(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPlayListDialogPresenter.dismiss();
                if (mp3List.get(position).needPay()) {
                    // Playback is released before a paid chapter is offered for purchase, so
                    // nothing keeps playing behind the pay dialog.
                    mDelegate.release();
                    //先让dialog消失,再显示对话框
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGoPayDialogPresenter.show();
                        }
                    }, 10);

                } else {
                    // Only free or bought chapters reach the player; the listener above then moves
                    // the highlight.
                    mDelegate.selectAudio(position);
                }
                //统计目录点击事件
                StatisticsSetPresenter.audio_player.setCatalogClickEvent(mp3List.get(position).bookId, mp3List.get(position).mediumId, mp3List.get(position).catalogId);
            }
        });
    }

    private void updateDownloadStatus(final List<BookChapter> mp3List) {
        DownloadBookApi.getChapterListByMediumId(mp3List.get(0).mediumId).subscribe(new BaseApi.ObserverAdapter<List<BookChapter>>() {
            @Override
            public void onNext(List<BookChapter> localBook) {
                if (localBook == null) {
                    return;
                }
                for (final BookChapter b : localBook) {
                    for (int i = 0; i < mp3List.size(); i++) {
                        // Every local chapter is checked against every list item by mp3Id; for
                        // example, a match at index 2 calls setDownloaded(2), which refreshes only
                        // that row's state views.
                        if (mp3List.get(i).getMp3Id() == b.getMp3Id()) {
                            mAdapter.setDownloaded(i);
                        }
                    }
                }
            }
        });
    }
}
