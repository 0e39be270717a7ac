/*
 * A view-less fragment that wires a search EditText, a clear button and a search button. The
 * caller sets the three views, attaches it with addToActivity, then calls init with a bridge that
 * receives the word. Lifecycle callbacks raise the keyboard on resume unless this is a result
 * page, and hide it on every pause.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.common.ToastPresenter;

/**
 * 搜索框逻辑封装：清空按钮、搜索按钮与键盘的搜索键。
 * 搜索页打开时弹出键盘；结果页（setResultPage(true)）不自动弹出。
 */
public class SearchBarPresenter extends Fragment {

    /**
     * Called with the trimmed, non-empty text each time the search button or the keyboard search
     * key fires.
     */
    public interface CallSearchRequestBridge {
        void requestSearch(String searchWord);
    }

    private EditText mEtSearch;
    private View mBtnSearchClear;
    private TextView mBtnSearch;
    private boolean mIsResultPage;
    private CallSearchRequestBridge mCallSearchRequestBridge;

    public void setEtSearch(EditText etSearch) {
        mEtSearch = etSearch;
    }

    public void setBtnSearchClear(View btnSearchClear) {
        mBtnSearchClear = btnSearchClear;
    }

    public void setBtnSearch(TextView btnSearch) {
        mBtnSearch = btnSearch;
    }

    public void setResultPage(boolean isResultPage) {
        mIsResultPage = isResultPage;
    }

    /**
     * 添加到Activity
     */
    public void addToActivity(AppCompatActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        // commitNowAllowingStateLoss attaches synchronously, so the fragment is in the activity
        // when this returns, even if the activity state was already saved.
        activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitNowAllowingStateLoss();
    }

    /**
     * All three views must be set before this; refreshClearButton and the listeners use them
     * without null checks. Calling it twice adds a second watcher and replaces the click
     * listeners.
     */
    public void init(CallSearchRequestBridge callSearchRequestBridge) {
        mCallSearchRequestBridge = callSearchRequestBridge;
        // Sets the clear button for text already present, because the watcher only reacts to later
        // edits.
        refreshClearButton();
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearButton();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; returning false leaves other
                // actions to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mBtnSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides this button again.
                mEtSearch.setText("");
            }
        });
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that happens before setEtSearch was called.
        if (!mIsResultPage && mEtSearch != null) {
            mEtSearch.requestFocus();
            getInputMethodManager().showSoftInput(mEtSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    private void search() {
        // Trimming means input of only spaces counts as empty and shows the prompt instead of
        // searching.
        String word = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            ToastPresenter.show(getContext(), "请输入搜索内容");
            return;
        }
        hideSoftInput();
        if (mCallSearchRequestBridge != null) {
            mCallSearchRequestBridge.requestSearch(word);
        }
    }

    private void refreshClearButton() {
        mBtnSearchClear.setVisibility(mEtSearch.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void hideSoftInput() {
        // getContext is null once detached; checking it first keeps requireContext in
        // getInputMethodManager from throwing during late pauses.
        if (mEtSearch != null && getContext() != null) {
            getInputMethodManager().hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
