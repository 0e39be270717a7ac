/*
 * Drives a two-tab switch on the kids' book detail screen, where each tab is a text button with a
 * cursor view. The views are set first; then init wires the clicks and selects a starting tab,
 * type 1 unless another is given. Every actual change of tab restyles the cursors and text and
 * reports the new type to the OnTypeSelectedListener.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.top_bar.BookDetailTypePresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;

public class KidBookDetailTypePresenter {
    private TextView mBtn1;
    private TextView mBtn2;
    private View mCursor1;
    private View mCursor2;

    /**
     * -1 matches neither tab, so the first selected call always goes through.
     */
    private int mCurrentType = -1;

    public void setBtn1(TextView btn1) {
        mBtn1 = btn1;
    }

    public void setBtn2(TextView btn2) {
        mBtn2 = btn2;
    }

    public void setCursor1(View cursor1) {
        mCursor1 = cursor1;
    }

    public void setCursor2(View cursor2) {
        mCursor2 = cursor2;
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    /**
     * Changes the stored type without touching the views or the listener. If it equals the type
     * later passed to init, selected returns early and nothing gets styled.
     */
    public void setCurrentType(int currentType) {
        mCurrentType = currentType;
    }

    private BookDetailTypePresenter.OnTypeSelectedListener mOnTypeSelectedListener;

    public void setOnTypeSelectedListener(BookDetailTypePresenter.OnTypeSelectedListener listener) {
        mOnTypeSelectedListener = listener;
    }

    public void init() {
        initViews();
        selected(1);
    }

    public void init(int type) {
        initViews();
        selected(type);
    }

    private void initViews() {
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(1);
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(2);
            }
        });
    }

    /**
     * Selecting the current tab again is ignored, so the listener fires only on a change. A type
     * other than 1 or 2 is stored and reported but leaves the views unchanged.
     */
    private void selected(int type) {
        if (type == mCurrentType) {
            return;
        }
        mCurrentType = type;
        if (1 == type) {
            mCursor1.setVisibility(View.VISIBLE);
            mCursor2.setVisibility(View.GONE);
            Render.getInstance().setKidShelfTypeText(mBtn1, true);
            Render.getInstance().setKidShelfTypeText(mBtn2, false);
        } else if (2 == type) {
            mCursor1.setVisibility(View.GONE);
            mCursor2.setVisibility(View.VISIBLE);
            Render.getInstance().setKidShelfTypeText(mBtn1, false);
            Render.getInstance().setKidShelfTypeText(mBtn2, true);
        }
        if (null != mOnTypeSelectedListener) {
            mOnTypeSelectedListener.onTypeSelected(type);
        }
    }

    /**
     * When audioType is 1, the first tab and its cursor are hidden and the second tab is selected,
     * which also notifies the listener.
     */
    public void setAudioType(Book book) {
        if (1 == book.audioType) {
            mBtn1.setVisibility(View.GONE);
            mCursor1.setVisibility(View.GONE);
            selected(2);
        }
    }
}
