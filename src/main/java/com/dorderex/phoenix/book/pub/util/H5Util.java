/*
 * Wraps an HTML fragment in a page with zero margins, full-width images and word breaking, then
 * loads it base64-encoded into a WebView.
 */
package com.dorderex.phoenix.book.pub.util;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

public class H5Util {

    public static void loadData(WebView mWebView, String body) {
        // A null view or an empty or null body loads nothing.
        if (mWebView == null || TextUtils.isEmpty(body)) {
            return;
        }

        String html = "<html><head><style>body{margin: 0;padding: 0;}img{width:100% !important;}*{word-break: break-word;}</style></head><body>" + body + "</body></html>";
        byte[] bytes = html.getBytes();
        String base = Base64.encodeToString(bytes, Base64.NO_PADDING);
        mWebView.loadData(base, "text/html; charset=utf-8", "base64");
    }
}
