/*
 * Preset of LineDecoration2 with the inset flag on and Render's subject line drawable in place of
 * the inherited one.
 */
package com.dorderex.phoenix.book.pub.widget.rv_line;

import com.dorderex.phoenix.book.pub.global.Render;

/**
 * 书单类纵向列表: 相邻两项之间画留出左边距的细线 (专题样式)
 */
public class LineDecoration3 extends LineDecoration2 {

    public LineDecoration3() {
        super(true);
        mDrawable = Render.getInstance().getSubjectLineDrawable();
    }
}
