/*
 * Lays out and draws the plain text of a WebView's HTML so that measuring and drawing behave as on
 * a device. Every load funnels into contentChanged, which stores the HTML, drops the cached layout
 * and asks for a new measure and draw. onMeasure and onDraw share one StaticLayout through
 * layout(width), which is rebuilt only when the content or the width changes. setFrame routes to
 * View's own implementation so that laid-out bounds stick. callBridge invokes an annotated bridge
 * method on its own thread and waits for it.
 */
package com.dorderex.phoenix.book.pub.host;

import android.graphics.Canvas;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for WebView: on a device the system WebView lays out and draws the HTML that the
 * app hands it (book introductions, course details) or that it loads from an address. Robolectric's
 * WebView keeps the HTML but measures no height and draws nothing; this one lays the HTML's text out as
 * a device shows plain text (without styles, scripts or images) and draws it. Of addresses it loads
 * those that the server stand-in serves (its pages); others stay blank, as with no network. It runs no
 * script: {@link #callBridge} does what a page's script does when it calls the app.
 */
@Implements(WebView.class)
public class ShadowHtmlWebView extends ShadowWebView {

    @RealObject
    private WebView mReal;
    /**
     * Cached layout of mHtml's text at its width; null after any content change until it is
     * measured or drawn.
     */
    private StaticLayout mLayout;
    /**
     * Null means a blank page.
     */
    private String mHtml;

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        // Base64 data is decoded as UTF-8; with any other encoding the data is taken as given.
        contentChanged("base64".equals(encoding) ? new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8) : data);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        contentChanged(data);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        if (url.startsWith("javascript:")) return; // a call into the page's script: none runs here
        String html = null;
        if (url.startsWith(Host.server().url())) {
            try {
                HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
                // A status other than 200 leaves the page blank.
                if (page.getResponseCode() == 200) {
                    try (java.io.InputStream in = page.getInputStream()) {
                        html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (IOException e) {
                html = null; // a page that can't be had stays blank
            }
        }
        // Called even with null, so a failed load clears the page shown before.
        contentChanged(html);
        // Case-insensitive and spanning lines; the non-greedy group takes the first title only.
        Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(html == null ? "" : html);
        if (title.find() && getWebChromeClient() != null) {
            // Posted to the main looper, so the client hears the title after loadUrl returns;
            // fromHtml turns "&amp;" into "&".
            new Handler(Looper.getMainLooper()).post(() -> getWebChromeClient().onReceivedTitle(mReal, Html.fromHtml(title.group(1), 0).toString()));
        }
    }

    private void contentChanged(String html) {
        mHtml = html;
        mLayout = null;
        // Without this, View may skip onDraw for a view flagged as not drawing.
        mReal.setWillNotDraw(false);
        mReal.requestLayout();
        mReal.invalidate();
    }

    /**
     * What a page's script does when it calls the app through a bridge that the app added to the page
     * ({@code bridge.method(argument)}, as {@code native.login('{...}')}): calls it on the page's own
     * thread, as WebView does, and waits until it returned.
     */
    public void callBridge(String bridge, String method, String argument) {
        Object target = getJavascriptInterface(bridge);
        if (target == null) throw new IllegalArgumentException("the page has no bridge " + bridge);
        Method call;
        try {
            // Finds only a public method taking exactly one String.
            call = target.getClass().getMethod(method, String.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no " + bridge + "." + method + "(String)");
        }
        // Keeps WebView's rule that pages reach only methods marked @JavascriptInterface.
        if (!call.isAnnotationPresent(JavascriptInterface.class)) throw new IllegalArgumentException(method + " is not open to pages");
        // Any reflective failure becomes an IllegalStateException on this thread.
        Thread page = new Thread(() -> {
            try {
                call.invoke(target, argument);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "JavaBridge");
        page.start();
        try {
            page.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and stops waiting.
            Thread.currentThread().interrupt();
        }
    }

    /** The text of the page shown, or null when it is blank. */
    public CharSequence text() {
        if (mHtml == null) return null;
        // Drops head, style and script elements with their contents; the back-reference needs a
        // matching close tag, so "<head><title>T</title></head><p>Hi</p>" leaves "Hi".
        String html = mHtml.replaceAll("(?is)<(head|style|script)\\b.*?</\\1>", "");
        // trim removes the blank lines that leading or trailing block tags leave.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim();
    }

    private StaticLayout layout(int width) {
        // A width of zero or less, such as padding wider than the view, gives no layout and a
        // measured height of 0.
        if (width <= 0) return null;
        // Rebuilt when the content was dropped or the width differs; a draw at the measured width
        // reuses the layout.
        if (mLayout == null || mLayout.getWidth() != width) {
            CharSequence text = text();
            if (text == null) return null;
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF333333);
            // 15 sp in pixels: with a scaledDensity of 2 this is 30.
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
        // For example, a 400 px layout with 16 px padding top and bottom measures 432, which
        // resolveSize then fits to the parent's spec.
        int height = layout == null ? 0 : layout.getHeight() + mReal.getPaddingTop() + mReal.getPaddingBottom();
        // setMeasuredDimension is protected in View, and the shadow is not a View, so it is
        // reached by reflection.
        ReflectionHelpers.callInstanceMethod(View.class, mReal, "setMeasuredDimension",
                ClassParameter.from(int.class, width),
                ClassParameter.from(int.class, View.resolveSize(height, heightMeasureSpec)));
    }

    /** A device's WebView takes the frame its parent gives it; Robolectric's hands it to no one. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        try {
            // findSpecial with WebView as caller runs View's setFrame non-virtually, so the call
            // skips this shadow and cannot recurse back into it.
            return (boolean) MethodHandles.privateLookupIn(WebView.class, MethodHandles.lookup())
                    .findSpecial(View.class, "setFrame", MethodType.methodType(boolean.class, int.class, int.class, int.class, int.class), WebView.class)
                    .invoke(mReal, left, top, right, bottom);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        // Uses the same padded width as onMeasure, so the layout built there is normally reused.
        StaticLayout layout = layout(mReal.getWidth() - mReal.getPaddingLeft() - mReal.getPaddingRight());
        if (layout == null) return;
        // Saving and restoring keeps the padding offset from reaching whatever draws after this
        // view.
        int save = canvas.save();
        canvas.translate(mReal.getPaddingLeft(), mReal.getPaddingTop());
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }
}
