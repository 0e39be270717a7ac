/*
 * Wraps the private pub_sp preferences file and converts objects to and from JSON with a single
 * Gson instance.
 */
package com.dorderex.phoenix.book.pub.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 封装。edit() 每次返回同一个 Editor，
 * 所以调用方可以先 edit().putXxx() 再 edit().apply()。init 之前都返回 null。
 */
public class Spreader {

    private static final String SP_NAME = "pub_sp";
    private static final Gson GSON = new Gson();

    private static SharedPreferences sSp;
    private static SharedPreferences.Editor sEditor;

    public static void init(Context ctx) {
        // The application context keeps no activity alive. Calling init again replaces both the
        // preferences and the editor, and any puts not yet applied on the old editor are lost.
        sSp = ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sEditor = sSp.edit();
    }

    public static SharedPreferences getSp() {
        return sSp;
    }

    public static SharedPreferences.Editor edit() {
        return sEditor;
    }

    public static String objectToString(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * str 为 null 时返回 null
     */
    public static <T> T stringToObject(String str, Class<T> clazz) {
        // Gson throws when str is not valid JSON for clazz.
        return GSON.fromJson(str, clazz);
    }
}
