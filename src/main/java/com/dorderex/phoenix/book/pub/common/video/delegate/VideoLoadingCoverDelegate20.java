/*
 * Shows and hides overlay views on a video player in response to playback status events. The owner
 * passes in the MP4 list, the loading cover, the prepare cover, its album image view and the video
 * delegate through setters, then calls init, which registers one status listener on the delegate.
 * From then on, selection loads the chosen item's album image, preparation toggles the prepare
 * cover, buffering toggles the loading cover, and stop or completion hides both covers.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.view.View;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.common.video.model.MP4;

import java.util.ArrayList;

public class VideoLoadingCoverDelegate20 {

    private ArrayList<? extends MP4> mMp4List;
    private View mLoadingCover;
    private View mPrepareCover;
    private ImageView mIvPrepareAlbum;

    private BaseVideoDelegate mVideoDelegate;

    public void setMp4List(ArrayList<? extends MP4> mp4List) {
        mMp4List = mp4List;
    }

    public void setLoadingCover(View loadingCover) {
        mLoadingCover = loadingCover;
    }

    public void setPrepareCover(View prepareCover) {
        mPrepareCover = prepareCover;
    }

    public void setIvPrepareAlbum(ImageView ivPrepareAlbum) {
        mIvPrepareAlbum = ivPrepareAlbum;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    /**
     * setVideoDelegate must come before this call, since the delegate is used at once; the list
     * and views are read only when events arrive, so they must be set before playback starts.
     */
    public void init() {
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectStart(int index) {
                // The index from the event is used directly on mMp4List, so it must be a valid
                // position in the list given to setMp4List.
                mMp4List.get(index).loadAlbum(mIvPrepareAlbum);
            }

            @Override
            public void onPrepareStart(int index) {
                mPrepareCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepareEnd() {
                mPrepareCover.setVisibility(View.GONE);
                mIvPrepareAlbum.setVisibility(View.GONE);
            }

            @Override
            public void onBufferingStart() {
                mLoadingCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferingEnd() {
                mLoadingCover.setVisibility(View.GONE);
            }

            @Override
            public void onStop() {
                mPrepareCover.setVisibility(View.GONE);
                mLoadingCover.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                mPrepareCover.setVisibility(View.GONE);
                mLoadingCover.setVisibility(View.GONE);
            }
        });
    }

}
