/*
 * A ReplacementSpan that measures and draws its text with a copy of the line's paint set to a
 * fixed pixel size. The span's width and glyphs follow that size, while getSize leaves fm
 * untouched, so the line height is not changed.
 */
package com.dorderex.phoenix.book.pub.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 以指定字号绘制文字，并在行内垂直居中（用于比周围文字小的分隔符等）
 */
public class VerticalCenterAlignSpan extends ReplacementSpan {

    private final float mTextSize;

    /**
     * @param textSize 字号，单位 px
     */
    public VerticalCenterAlignSpan(float textSize) {
        mTextSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) getCustomPaint(paint).measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = getCustomPaint(paint);
        // The baseline centres the glyph box on the line. With top 0, bottom 40, ascent -20 and
        // descent 6, the baseline is 20 - (-7) = 27, so the glyphs span 7 to 33.
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // 文字中线对齐到行的中线
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, x, baseline, p);
    }

    private TextPaint getCustomPaint(Paint paint) {
        // A fresh TextPaint copied from the line paint keeps its colour and typeface, and leaves
        // the shared paint's size unchanged.
        TextPaint p = new TextPaint(paint);
        p.setTextSize(mTextSize);
        return p;
    }
}
