/*
 * Shows a clear button only while an input field has text, and empties the field when the button
 * is clicked.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

/**
 * 输入框清除按钮处理类：有内容时显示清除按钮，点击清空输入框
 */
public class InputClearPresenter {

    /**
     * @param editText 输入框
     * @param btnClear 清除按钮
     */
    public static void init(final EditText editText, final View btnClear) {
        // textChanges emits the current text on subscribe, so the button starts in the right
        // state. The clear click emits an empty value and hides the button, and INVISIBLE keeps
        // its layout space.
        RxTextView.textChanges(editText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence text) throws Exception {
                btnClear.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }
}
