/*
 * Keeps one selected tab among a set of TextView buttons: it wires a click handler per button,
 * restyles the chosen one in red with white text, greys the rest, and tells a listener which index
 * was picked.
 */
package com.dorderex.phoenix.book.pub.ui.me.favorite_list;

import android.view.View;
import android.widget.TextView;

import com.szcb.gpsy.R;

public class FavoriteTypePresenter {

    private TextView[] mButtons;

    /**
     * -1 means no tab is selected yet, so any first selection differs from it.
     */
    private int mCurrentIndex = -1;

    private OnTypeSelectedListener mOnTypeSelectedListener;

    public void setButtons(TextView... buttons) {
        mButtons = buttons;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Changes the index only, without restyling buttons or notifying the listener.
     */
    public void setCurrentIndex(int current) {
        mCurrentIndex = current;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        mOnTypeSelectedListener = listener;
    }

    public void init() {
        initViews();
    }

    /**
     * Unlike init(), this also selects defaultPosition, which styles the buttons and fires the
     * listener.
     */
    public void init(int defaultPosition) {
        initViews();
        selected(defaultPosition);
    }

    private void initViews() {
        for (int i = 0; i < mButtons.length; i++) {
            final int position = i;
            mButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected(position);
                }
            });
        }
    }

    private void selected(int index) {
        // Clicking the tab already selected does nothing, so it never triggers a second reload.
        if (index == mCurrentIndex) {
            return;
        }
        mCurrentIndex = index;
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i].setBackgroundResource(i == mCurrentIndex ? R.drawable.bg_rec_top_func_red : R.drawable.bg_rec_top_func);
            mButtons[i].setTextColor(i == mCurrentIndex ? 0xFFFFFFFF : 0xFF666666);
        }
        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(index);
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int index);
    }

}
