/*
 * Describes one piece of content placed around the guide's highlighted target: its view, which
 * side of the target it sits on, how it lines up along that side, and an extra dp offset applied
 * after placement.
 */
package com.dorderex.phoenix.book.pub.widget.guide_view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导层上围绕高亮目标摆放的一块内容 (说明图、按钮等)
 */
public interface Component {

    /** 放在目标左侧 / 上方 / 右侧 / 下方 */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;

    /** 沿另一方向与目标的起边对齐 / 居中 / 末边对齐 (左右摆放时指上下, 上下摆放时指左右) */
    int FIT_START = 16;
    /**
     * The guide's layout also centres any fit value other than FIT_START or FIT_END.
     */
    int FIT_CENTER = 32;
    int FIT_END = 48;

    /**
     * Called once per show. The returned view is added to the mask at wrap_content size.
     */
    View getView(LayoutInflater inflater);

    /**
     * @return ANCHOR_* 之一
     */
    int getAnchor();

    /**
     * @return FIT_* 之一
     */
    int getFitPosition();

    /**
     * 在摆放位置上再向右偏移, dp
     */
    int getXOffset();

    /**
     * 在摆放位置上再向下偏移, dp
     */
    int getYOffset();
}
