/*
 * Forwards each video-size report from a BaseVideoDelegate to VideoTextureView.setVideoSize so the
 * picture keeps its aspect ratio. init registers the listener and dereferences both fields, so
 * both setters must come first; calling init twice adds a second listener.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import com.dorderex.phoenix.book.pub.common.video.widget.VideoTextureView;

/**
 * 视频尺寸变化时让画面按宽高比重新适配。setter 需在 init 之前调用。
 */
public class VideoAutoFitSizeDelegate {

    private VideoTextureView mTextureView;
    private BaseVideoDelegate mVideoDelegate;

    public void setTextureView(VideoTextureView textureView) {
        mTextureView = textureView;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void init() {
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // VideoDelegate30 already scales the width by the pixel aspect ratio before
                // reporting it.
                mTextureView.setVideoSize(width, height);
            }
        });
    }
}
