/*
 * setVideoSize stores the frame size and requests a layout; onMeasure then shrinks one side so the
 * view keeps the video's aspect ratio inside the space it is given.
 */
package com.dorderex.phoenix.book.pub.common.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 按视频的宽高比缩放到容器之内（不裁剪）的 TextureView；未知视频尺寸时按默认方式测量。
 */
public class VideoTextureView extends TextureView {

    private int mVideoWidth;
    private int mVideoHeight;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size, or the video size when the spec is UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // 例：1920x1080 的视频放进 1080x1080 的容器，得到 1080x607
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                // Otherwise the video is as tall or taller than the box, so width shrinks; e.g.
                // 1080x1920 in 1080x1080 gives 607x1080.
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
