/*
 * TextureView that measures itself to keep the aspect ratio of the video size given through
 * setVideoSize, which stores the size and requests a new layout pass. Until both dimensions are
 * positive, onMeasure keeps the default size for the incoming specs.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoReadingTextureView extends TextureView {

    private int mVideoWidth;
    private int mVideoHeight;

    public VideoReadingTextureView(Context context) {
        super(context);
    }

    public VideoReadingTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoReadingTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        int widthSpecMode;
        int heightSpecMode;
        int widthSpecSize;
        int heightSpecSize;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                // Ratios are compared by cross-multiplying, which avoids integer division.
                // Example: video 1920x1080 in an exact 1080x1920 box gives 3686400 > 1166400, so
                // height becomes 1080*1080/1920 = 607.
                if (mVideoWidth * heightSpecSize < widthSpecSize * mVideoHeight) {
                    width = heightSpecSize * mVideoWidth / mVideoHeight;
                } else if (mVideoWidth * heightSpecSize > widthSpecSize * mVideoHeight) {
                    height = widthSpecSize * mVideoHeight / mVideoWidth;
                    // Portrait videos with height/width strictly between 1.58 and 2.0 fill the
                    // full height instead, letting width exceed the box. Example: video 1080x1920
                    // in a 1080x2340 box gives width 2340*1080/1920 = 1316 and height 2340.
                    if (mVideoHeight * 1.0 / mVideoWidth < 2.0 && mVideoHeight * 1.0 / mVideoWidth > 1.58) {
                        width = heightSpecSize * mVideoWidth / mVideoHeight;
                        height = heightSpecSize;
                    }
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = widthSpecSize * mVideoHeight / mVideoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                width = heightSpecSize * mVideoWidth / mVideoHeight;
                height = heightSpecSize;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Neither side is fixed: start from the video's own size, then shrink to the
                // height limit and then to the width limit, each step keeping the ratio.
                width = mVideoWidth;
                height = mVideoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = mVideoWidth * heightSpecSize / mVideoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = mVideoHeight * widthSpecSize / mVideoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

}
