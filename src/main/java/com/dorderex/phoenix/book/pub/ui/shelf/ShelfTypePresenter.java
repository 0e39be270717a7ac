/*
 * Drives a two-button tab switch. Type 0 maps to the first button and type 1 to the second. Both
 * buttons must be set before init, because init attaches their click handlers and selects a
 * starting type. Each new selection restyles both buttons through Render and then notifies the
 * listener. Selecting the type that is already current does nothing.
 */
package com.dorderex.phoenix.book.pub.ui.shelf;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.global.Render;

public class ShelfTypePresenter {

    private TextView mBtn1;
    private TextView mBtn2;

    /**
     * Starts at -1 so that the first selection, of either type, always passes the same-type check.
     */
    private int mCurrentType = -1;
    private OnTypeSelectedListener mOnTypeSelectedListener;

    public void setBtn1(TextView btn1) {
        mBtn1 = btn1;
    }

    public void setBtn2(TextView btn2) {
        mBtn2 = btn2;
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    /**
     * Only stores the value: it neither restyles nor notifies. If it equals the type later passed
     * to init, that init does neither either.
     */
    public void setCurrentType(int currentType) {
        mCurrentType = currentType;
    }

    /**
     * The listener must be set before init to receive the callback for the starting type.
     */
    public void setOnTypeSelectedListener(OnTypeSelectedListener l) {
        mOnTypeSelectedListener = l;
    }

    public void init() {
        initViews();
        selected(0);
    }

    public void init(int type) {
        initViews();
        selected(type);
    }

    private void initViews() {
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(0);
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(1);
            }
        });
    }

    private void selected(int type) {
        // Tapping the tab that is already active is ignored, so the listener is not called twice
        // for the same type.
        if (type == mCurrentType) {
            return;
        }
        mCurrentType = type;

        // A type other than 0 or 1 is still stored and sent to the listener, but neither button is
        // restyled.
        if (type == 0) {
            Render.getInstance().setShelfTypeText(mBtn1, true);
            Render.getInstance().setShelfTypeText(mBtn2, false);
        } else if (type == 1) {
            Render.getInstance().setShelfTypeText(mBtn1, false);
            Render.getInstance().setShelfTypeText(mBtn2, true);
        }

        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(type);
        }
    }

    public interface OnTypeSelectedListener {
        public void onTypeSelected(int type);
    }

}
