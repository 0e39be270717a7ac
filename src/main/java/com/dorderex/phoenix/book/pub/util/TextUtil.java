/*
 * The String overload returns its text unchanged. The array overload colours every
 * case-insensitive match of each keyword in a fixed red on a SpannableStringBuilder over the text,
 * escaping regex metacharacters first so each keyword matches literally.
 */
package com.dorderex.phoenix.book.pub.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {


    /**
     * 原样返回文本
     */
    public static String getHighLightText(String text, String keyword) {
        return text;
    }

    /**
     * 返回红色高亮
     */
    public static SpannableStringBuilder getHighLightText(String text, String[] keyword) {
        SpannableStringBuilder sb = null;
        // Escaped keywords are written into this copy, so the caller's array is never modified. A
        // null keyword array fails here.
        String[] keywords = new String[keyword.length];
        System.arraycopy(keyword, 0, keywords, 0, keyword.length);
        sb = new SpannableStringBuilder(text);


        for (int i = 0; i < keywords.length; i ++) {
            // Every regex metacharacter is escaped so the keyword is matched literally.
            if (containsRegexChar(keywords[i])) {
                String keywordRepl = "";
                char[] keywordReplArr = keywords[i].toCharArray();
                for (int j = 0; j < keywordReplArr.length; j ++) {
                    if (isRegexChar(keywordReplArr[j])) {
                        keywordRepl += "\\" + String.valueOf(keywordReplArr[j]);
                    } else {
                        keywordRepl += String.valueOf(keywordReplArr[j]);
                    }
                }

                keywords[i] = keywordRepl;
            }
            // The (?i) prefix makes matching case-insensitive. For example, "a.b" becomes a\.b,
            // which matches "A.B" but not "axb". Each match adds its own span, so overlapping
            // keywords stack spans.
            Pattern p = Pattern.compile("(?i)" + keywords[i]);
            Matcher m = p.matcher(text);
            while (m.find()) {
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#D14360")), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return sb;
    }

    /**
     * True for any character in the listed set, such as '.' or '[', and false for letters, digits
     * or '-'.
     */
    private static boolean isRegexChar(char c) {
        return "\\^$.|?*+()[]{}".indexOf(c) >= 0;
    }

    /**
     * Returns on the first metacharacter found. An empty string yields false.
     */
    private static boolean containsRegexChar(String s) {
        for (int k = 0; k < s.length(); k++) {
            if (isRegexChar(s.charAt(k))) {
                return true;
            }
        }
        return false;
    }



}
