/*
 * Shows the headline block of the recommendation screen as a list of column rows, and keeps each
 * row's icon and text colours in step with the shared audio player. The owning fragment passes in
 * its views through the setters, then calls showColumnListAfterGetData on each load. That call
 * builds the rows, and 500 ms later it lazily fetches the audio delegate, creates the book opener
 * and registers the status listener. Play, pause and stop callbacks record whether the current
 * track belongs to a listed column and then repaint every row. release detaches the listener and
 * releases the book opener.
 */
package com.dorderex.phoenix.book.pub.ui.rec.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.HeadlineColumn;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.rec.adapter.RecHeadlineColumnListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 推荐界面头条
 */
public class RecHeadlinePresenter {

    private BaseFragment mFragment;
    private View mLayoutHeadline;
    private View mBtnHeadlineAll;
    private LinearLayout mLayoutColumnList;
    private BaseAudioDelegate mAudioDelegate;
    private BookOpenPresenter mBookOpenPresenter;
    private List<HeadlineColumn> mColumnList;
    /**
     * Set by the listener when the current track's playId matches a listed column;
     * refreshColumnListStatus reads it to choose between the looping animation and the static
     * icon.
     */
    private boolean mIsCurrentColumnPlaying = false;
    private boolean mIsCurrentColumnPause = false;
    /**
     * Each callback first clears both flags, so a track outside the list leaves both false. For
     * example, playing a track whose playId equals the third column's sets mIsCurrentColumnPlaying
     * to true, and the repaint highlights the row tagged "column2".
     */
    private AudioStatusListener mColumnAudioStatusListener = new AudioStatusListener(){
        @Override
        public void onPlay() {
            super.onPlay();
            if(mColumnList == null){
                return;
            }
            long currentPlayId = mAudioDelegate.getCurrentMp3().playId;
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            for(int i = 0;i<mColumnList.size();i++){
                HeadlineColumn column = mColumnList.get(i);
                if(currentPlayId == column.playId){
                    mIsCurrentColumnPlaying = true;
                }
            }
            refreshColumnListStatus();
        }

        @Override
        public void onPause() {
            super.onPause();
            if(mColumnList == null){
                return;
            }
            long currentPlayId = mAudioDelegate.getCurrentMp3().playId;
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            for(int i = 0;i<mColumnList.size();i++){
                HeadlineColumn column = mColumnList.get(i);
                if(currentPlayId == column.playId){
                    mIsCurrentColumnPause = true;
                }
            }
            refreshColumnListStatus();
        }

        // Stop clears both flags without reading the track, so the matching row falls back to the
        // static playing icon but keeps the highlighted text colour.
        @Override
        public void onStop() {
            super.onStop();
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            refreshColumnListStatus();
        }
    };

    public RecHeadlinePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutHeadline(View layoutHeadline) {
        mLayoutHeadline = layoutHeadline;
    }

    public void setBtnHeadlineAll(View btnHeadlineAll) {
        mBtnHeadlineAll = btnHeadlineAll;
    }

    public void setLayoutColumnList(LinearLayout layoutColumnList) {
        mLayoutColumnList = layoutColumnList;
    }

    /**
     * 数据加载成功，显示头条
     */
    public void showColumnListAfterGetData(List<HeadlineColumn> columnList) {
        // A null or empty list only hides the block; the old rows and mColumnList are left as they
        // were.
        if (columnList == null || columnList.isEmpty()) {
            mLayoutHeadline.setVisibility(View.GONE);
        } else {
            mLayoutHeadline.setVisibility(View.VISIBLE);
            mBtnHeadlineAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoHeadline(mFragment);
                }
            });
            showColumnList(columnList);
            syncAudioPlay();
        }
    }

    private void showColumnList(List<HeadlineColumn> columnList) {
        mColumnList = columnList;
        // Old rows are dropped so that a reload does not stack duplicates; each row comes from the
        // adapter's getView with no recycled view.
        mLayoutColumnList.removeAllViews();
        RecHeadlineColumnListAdapter adapter = new RecHeadlineColumnListAdapter(mLayoutColumnList.getContext(), columnList);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View view = adapter.getView(i, null, mLayoutColumnList);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mBookOpenPresenter stays null until the delayed syncAudioPlay task has run,
                    // so a tap within the first 500 ms is ignored.
                    if (mBookOpenPresenter == null) {
                        return;
                    }
                    mBookOpenPresenter.openHeadlineBook(columnList.get(position));
                }
            });
            // refreshColumnListStatus finds row i again by the tag "column"+i, so the tags must
            // stay aligned with the list indices.
            view.setTag("column"+i);
            mLayoutColumnList.addView(view);
        }
        // On the first load mAudioDelegate is still null, so this returns at once; on later loads
        // it repaints using the flags from the last audio callback.
        refreshColumnListStatus();
    }

    private void syncAudioPlay(){
        mLayoutHeadline.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check means setup runs once per presenter, so repeated loads do not
                // register the listener twice; syncMp3List still runs on every load.
                if(mAudioDelegate == null){
                    mAudioDelegate = AudioPlayerService.getAudioDelegate();
                    // The cast requires the fragment's host activity to be a BaseActivity.
                    mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(),mAudioDelegate);
                    mBookOpenPresenter.setPlayInNewWindow(false);
                    mAudioDelegate.addAudioStatusListener(mColumnAudioStatusListener);
                }
                mAudioDelegate.syncMp3List();
            }
        },500);


    }

    /**
     * Either member can still be null if release runs before the delayed task has run.
     */
    public void release(){
        if(mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        if(mAudioDelegate != null){
            mAudioDelegate.removeAudioStatusListener(mColumnAudioStatusListener);
        }
    }

    private void refreshColumnListStatus() {
        // Nothing is repainted until the delegate exists, there are columns, and the player has
        // both a list and a current track.
        if (mAudioDelegate == null || mColumnList == null || mColumnList.isEmpty()||mAudioDelegate.getMp3List() == null || mAudioDelegate.getCurrentMp3() == null) {
            return;
        }

        long currentPlayId = mAudioDelegate.getCurrentMp3().playId;

        for (int i = 0; i < mColumnList.size(); i++) {
            View view = mLayoutColumnList.findViewWithTag("column" + i);

            LottieAnimationView ivType = view.findViewById(R.id.iv_type);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvLine = view.findViewById(R.id.tv_line);

            // The current track's row gets the primary text colour. While it is playing, its icon
            // loops audio_playing.json, started only if not already running so that repeated
            // onPlay calls do not restart it; otherwise it shows the static playing drawable.
            if (currentPlayId == mColumnList.get(i).playId) {//是当前播放的

                if (mIsCurrentColumnPlaying) {
                    if (!ivType.isAnimating()) {
                        ivType.setAnimation("audio_playing.json");
                        ivType.loop(true);
                        ivType.playAnimation();
                    }
                }
                else {
                    if (ivType.isAnimating()) {
                        ivType.cancelAnimation();
                    }
                    ivType.setImageResource(R.drawable.home_headline_audio_playing);
                }
                tvName.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_primary));
                tvTitle.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_primary));
                tvLine.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_primary));

            }
            else {
                // Every other row shows the normal audio icon or the h5 icon, depending on
                // isAudio, with middle-black text and a grey line colour.
                if (mColumnList.get(i).isAudio()) {
                    if (ivType.isAnimating()) {
                        ivType.cancelAnimation();
                    }
                    ivType.setImageResource(R.drawable.home_headline_audio_normal);
                    tvName.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvTitle.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvLine.setTextColor(0xFFA2A2A2);
                }
                else {
                    ivType.setImageResource(R.drawable.home_headline_h5);
                    tvName.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvTitle.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvLine.setTextColor(0xFFA2A2A2);
                }
            }
        }
    }

}
