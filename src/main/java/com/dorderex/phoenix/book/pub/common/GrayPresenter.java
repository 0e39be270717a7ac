/*
 * Saves the gray-release flag into the shared Spreader preferences, and writes nothing until
 * Spreader.init has run.
 */
package com.dorderex.phoenix.book.pub.common;

/**
 * 灰度用户标记，保存在 Spreader 中
 */
public class GrayPresenter {

    private static final String KEY_IS_GRAY = "is_gray";

    public static void writeIsGray(boolean isGray) {
        if (Spreader.edit() != null) {
            Spreader.edit().putBoolean(KEY_IS_GRAY, isGray);
            Spreader.edit().apply();
        }
    }
}
