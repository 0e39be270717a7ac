package com.dorderex.phoenix.book.pub.host;

import android.graphics.Canvas;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for WebView: on a device the system WebView lays out and draws the HTML that the
 * app hands it (book introductions, course details). Robolectric's WebView keeps the HTML but
 * measures no height and draws nothing; this one lays the HTML's text out as a device shows plain
 * text (without styles, scripts or images) and draws it.
 */
@Implements(WebView.class)
public class ShadowHtmlWebView extends ShadowWebView {

    @RealObject
    private WebView mReal;
    private StaticLayout mLayout;

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        contentChanged();
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        contentChanged();
    }

    private void contentChanged() {
        mLayout = null;
        mReal.setWillNotDraw(false);
        mReal.requestLayout();
        mReal.invalidate();
    }

    /** The text of the HTML last loaded as data, or null when a page was loaded from a url. */
    public CharSequence text() {
        String html;
        if (getLastLoadDataWithBaseURL() != null) {
            html = getLastLoadDataWithBaseURL().data;
        } else if (getLastLoadData() != null) {
            html = getLastLoadData().data;
            if ("base64".equals(getLastLoadData().encoding)) {
                html = new String(Base64.decode(html, Base64.DEFAULT), StandardCharsets.UTF_8);
            }
        } else {
            return null;
        }
        html = html.replaceAll("(?is)<(head|style|script)\\b.*?</\\1>", "");
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim();
    }

    private StaticLayout layout(int width) {
        if (width <= 0) return null;
        if (mLayout == null || mLayout.getWidth() != width) {
            CharSequence text = text();
            if (text == null) return null;
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF333333);
            paint.setTextSize(15 * mReal.getResources().getDisplayMetrics().scaledDensity);
            mLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0, 1.3f).build();
        }
        return mLayout;
    }

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        StaticLayout layout = layout(width - mReal.getPaddingLeft() - mReal.getPaddingRight());
        int height = layout == null ? 0 : layout.getHeight() + mReal.getPaddingTop() + mReal.getPaddingBottom();
        ReflectionHelpers.callInstanceMethod(View.class, mReal, "setMeasuredDimension",
                ClassParameter.from(int.class, width),
                ClassParameter.from(int.class, View.resolveSize(height, heightMeasureSpec)));
    }

    /** A device's WebView takes the frame its parent gives it; Robolectric's hands it to no one. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        try {
            return (boolean) MethodHandles.privateLookupIn(WebView.class, MethodHandles.lookup())
                    .findSpecial(View.class, "setFrame", MethodType.methodType(boolean.class, int.class, int.class, int.class, int.class), WebView.class)
                    .invoke(mReal, left, top, right, bottom);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        StaticLayout layout = layout(mReal.getWidth() - mReal.getPaddingLeft() - mReal.getPaddingRight());
        if (layout == null) return;
        int save = canvas.save();
        canvas.translate(mReal.getPaddingLeft(), mReal.getPaddingTop());
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }
}
