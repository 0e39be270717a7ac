/*
 * Collects the settings for a guide overlay through chained setters, each returning this, and
 * hands the builder itself to the Guide constructor in createGuide. The fields have package access
 * and no getters, so code in this package reads them directly.
 */
package com.dorderex.phoenix.book.pub.widget.guide_view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置并生成一个引导层 Guide
 */
public class GuideBuilder {

    /** 高亮区域形状: 矩形 / 圆形 */
    public static final int GRAPH_STYLE_RECT = 0;
    public static final int GRAPH_STYLE_CIRCLE = 1;

    View mTargetView;
    /**
     * Default mask opacity is 150 of 255; setAlpha clamps any input into 0..255, so 300 becomes
     * 255 and -5 becomes 0.
     */
    int mAlpha = 150;
    int mGraphStyle = GRAPH_STYLE_RECT;
    boolean mOverlayTarget;
    boolean mAutoDismiss = true;
    boolean mOutsideTouchable;
    OnVisibilityChangedListener mOnVisibilityChangedListener;
    /**
     * Components are kept in the order they were added, and duplicates or null are not filtered
     * out.
     */
    final List<Component> mComponents = new ArrayList<>();

    /**
     * 要高亮的 View
     */
    public GuideBuilder setTargetView(View targetView) {
        mTargetView = targetView;
        return this;
    }

    /**
     * 遮罩的不透明度, 0~255
     */
    public GuideBuilder setAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /**
     * GRAPH_STYLE_RECT 或 GRAPH_STYLE_CIRCLE
     */
    public GuideBuilder setHighTargetGraphStyle(int graphStyle) {
        // Not checked against the two constants; any int is stored as given.
        mGraphStyle = graphStyle;
        return this;
    }

    /**
     * true: 目标也被遮住, 不留高亮区域
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        mOverlayTarget = overlayTarget;
        return this;
    }

    /**
     * true: 点击遮罩任意处即关闭
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    /**
     * true: 遮罩上的触摸透传给下面的界面
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        mComponents.add(component);
        return this;
    }

    public Guide createGuide() {
        // Each call constructs a new Guide from whatever the builder holds at that moment.
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
