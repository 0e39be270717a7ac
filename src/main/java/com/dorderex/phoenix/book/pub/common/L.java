/*
 * Warn-level logging helpers over android.util.Log, with a default tag and a JSON pretty-printer.
 */
package com.dorderex.phoenix.book.pub.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具
 */
public class L {
    private static final String TAG = "pub";

    public static void w(String tag, String msg) {
        // String.valueOf writes a null message as the text null.
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    /**
     * 格式化输出 json，不是 json 时原样输出
     */
    public static void json(String json) {
        String text = json;
        try {
            // Null becomes an empty string so trim cannot fail. It then matches neither branch and
            // is logged as the text null.
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                // Output is indented by 2 spaces. Malformed JSON throws and is logged as it came
                // in.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // 原样输出
        }
        w(TAG, text);
    }
}
