/*
 * Keeps recent search words as one serialized string array in the shared preferences reached
 * through Spreader. Reads turn it into a fresh mutable list, and writes rebuild that list and
 * store it back whole.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.common.Spreader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史缓存：最近搜索的词排在最前，同一个词只留一次，最多保留 MAX_COUNT 个
 */
public class HistorySearchCachePresenter {

    private static final String KEY_HISTORY_SEARCH = "KEY_HISTORY_SEARCH";
    private static final int MAX_COUNT = 20;

    public static List<String> getHistorySearch() {
        if (Spreader.getSp() == null) {
            return new ArrayList<>();
        }
        // A missing key is passed to stringToObject as null. A null result, like missing
        // preferences above, gives an empty list, so callers always receive a new list they may
        // modify.
        String[] words = Spreader.stringToObject(Spreader.getSp().getString(KEY_HISTORY_SEARCH, null), String[].class);
        return words == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(words));
    }

    /**
     * 空词不记录；已有的词移到最前
     */
    public static void writeHistorySearch(String word) {
        if (word == null || TextUtils.isEmpty(word.trim()) || Spreader.edit() == null) {
            return;
        }
        List<String> historyList = getHistorySearch();
        // remove(Object) drops the first equal entry, and since every write removes before adding,
        // each trimmed word appears once. Example: [a, b, c] written with " b " becomes [b, a, c].
        historyList.remove(word.trim());
        historyList.add(0, word.trim());
        // Trims from the end, so the oldest words go first; adding a 21st word drops the word at
        // index 20.
        while (historyList.size() > MAX_COUNT) {
            historyList.remove(historyList.size() - 1);
        }
        Spreader.edit().putString(KEY_HISTORY_SEARCH, Spreader.objectToString(historyList));
        Spreader.edit().apply();
    }

    public static void clear() {
        if (Spreader.edit() != null) {
            Spreader.edit().remove(KEY_HISTORY_SEARCH);
            Spreader.edit().apply();
        }
    }
}
