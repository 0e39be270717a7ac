/*
 * Turns seven text buttons into a single-choice filter. Each tap sets all buttons to the
 * unselected color, gives the tapped one the selected color and reports that button's fixed
 * integer medium type to the listener. All seven setters must be called before init, because init
 * and the recoloring touch every button. No button is highlighted until the first tap.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.view.View;
import android.widget.TextView;

public class MyBuyBookListFilterPresenter {

    private TextView mBtnAll;
    private TextView mBtnExplain;
    private TextView mBtnCourse;
    private TextView mBtnAudioBook;
    private TextView mBtnEBook;
    private TextView mBtnKidStory;
    private TextView mBtnKidCourse;
    private OnMediumTypeSelectedListener mOnMediumTypeSelectedListener;

    public void setBtnAll(TextView btnAll) {
        mBtnAll = btnAll;
    }

    public void setBtnExplain(TextView btnExplain) {
        mBtnExplain = btnExplain;
    }

    public void setBtnCourse(TextView btnCourse) {
        mBtnCourse = btnCourse;
    }

    public void setBtnEBook(TextView btnEBook) {
        mBtnEBook = btnEBook;
    }

    public void setBtnAudioBook(TextView btnAudioBook) {
        mBtnAudioBook = btnAudioBook;
    }

    public void setBtnKidStory(TextView btnKidStory) {
        mBtnKidStory = btnKidStory;
    }

    public void setBtnKidCourse(TextView btnKidCourse) {
        mBtnKidCourse = btnKidCourse;
    }

    public void setOnMediumTypeSelectedListener(OnMediumTypeSelectedListener onMediumTypeSelectedListener) {
        this.mOnMediumTypeSelectedListener = onMediumTypeSelectedListener;
    }

    /**
     * Each button is bound to its own fixed medium type code; the all button reports -1.
     */
    public void init() {
        initBtnClickListener(mBtnAll, -1);
        initBtnClickListener(mBtnExplain, 4);
        initBtnClickListener(mBtnCourse, 5);
        initBtnClickListener(mBtnEBook, 1);
        initBtnClickListener(mBtnAudioBook, 2);
        initBtnClickListener(mBtnKidStory, 7);
        initBtnClickListener(mBtnKidCourse, 13);
    }

    private void initBtnClickListener(final TextView button, final int mediumType) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting all seven first leaves only the tapped button highlighted, whichever
                // was selected before.
                clearAllTextColor();
                setBtnSelected(button);
                // The listener is optional; without one a tap still updates the colors.
                if (mOnMediumTypeSelectedListener != null) {
                    mOnMediumTypeSelectedListener.onFilterSelected(mediumType);
                }
            }
        });
    }

    private void clearAllTextColor() {
        mBtnAll.setTextColor(0xFF666666);
        mBtnExplain.setTextColor(0xFF666666);
        mBtnCourse.setTextColor(0xFF666666);
        mBtnEBook.setTextColor(0xFF666666);
        mBtnAudioBook.setTextColor(0xFF666666);
        mBtnKidStory.setTextColor(0xFF666666);
        mBtnKidCourse.setTextColor(0xFF666666);
    }

    private void setBtnSelected(TextView textView) {
        textView.setTextColor(0xFFD14360);
    }

    public interface OnMediumTypeSelectedListener {
        void onFilterSelected(int mediumType);
    }
}
