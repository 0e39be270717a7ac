/*
 * Runs a two-tab top bar in which each of two text buttons is paired with a cursor view. Selecting
 * a tab shows its cursor, hides the other one, restyles both labels through Render and tells the
 * listener. The views must be set before init, which wires the clicks and applies the first
 * selection.
 */
package com.dorderex.phoenix.book.pub.common.top_bar;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.global.Render;

public class BookDetailTypePresenter {

    private TextView mBtn1;
    private TextView mBtn2;
    private View mCursor1;
    private View mCursor2;
    /**
     * -1 means nothing is selected yet, so the first call to selected always goes through.
     */
    private int mCurrentType= -1;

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
     * Only stores the value, with no view update and no callback; setting the default type before
     * init makes init skip the first styling.
     */
    public void setCurrentType(int type){
        mCurrentType = type;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        mOnTypeSelectedListener = listener;
    }

    private OnTypeSelectedListener mOnTypeSelectedListener;


    public void init() {
        initViews();
        selected(2);
    }

    /**
     * Types other than 1 or 2 are stored and sent to the listener but change no views.
     */
    public void init(int mDefaultType) {
        initViews();
        selected(mDefaultType);
    }

    private void initViews(){
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected(1);
            }
        });

        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected(2);
            }
        });

    }

    private void selected(int type){
        // Clicking the active tab again does nothing and does not notify the listener.
        if (type == mCurrentType){
            return;
        }
        mCurrentType = type;
        if (type == 1) {
            mCursor1.setVisibility(View.VISIBLE);
            mCursor2.setVisibility(View.GONE);

            Render.getInstance().setShelfTypeText(mBtn1, true);
            Render.getInstance().setShelfTypeText(mBtn2, false);
        } else if (type == 2) {
            mCursor1.setVisibility(View.GONE);
            mCursor2.setVisibility(View.VISIBLE);

            Render.getInstance().setShelfTypeText(mBtn1, false);
            Render.getInstance().setShelfTypeText(mBtn2, true);
        }

        // Set the listener before init to hear about the first selection.
        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(type);
        }
    }


    public interface OnTypeSelectedListener{
        void onTypeSelected(int type);
    }




}
