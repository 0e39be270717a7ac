/*
 * Wires the row of shortcut buttons at the top of the recommendation screen and toggles that row's
 * visibility. The owner injects each view through its setter, then calls init, which attaches
 * click listeners. Each listener routes from the stored fragment to a different destination. Every
 * view must be set before init, show or hide runs, because none of them checks for null.
 */
package com.dorderex.phoenix.book.pub.ui.rec.presenter;

import android.view.View;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;

public class RecTopFuncPresenter {

    /**
     * Fragment handed to every Router call, so navigation starts from the screen that owns the
     * buttons.
     */
    private BaseFragment mFragment;

    public RecTopFuncPresenter(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    private View mLayoutTopFunc;

    public void setLayoutTopFunc(View layoutTopFunc) {
        this.mLayoutTopFunc = layoutTopFunc;
    }

    private View mBtnAudioBook;

    public void setBtnAudioBook(View btnAudioBook) {
        this.mBtnAudioBook = btnAudioBook;
    }

    private View mBtnExplain;

    public void setBtnExplain(View btnExplain) {
        this.mBtnExplain = btnExplain;
    }

    private View mBtnCourse;

    public void setBtnCourse(View btnCourse) {
        this.mBtnCourse = btnCourse;
    }

    private View mBtnEBook;

    public void setBtnEBook(View btnEBook) {
        this.mBtnEBook = btnEBook;
    }

    private View mBtnKid;

    public void setBtnKid(View btnKid) {
        this.mBtnKid = btnKid;
    }

    /**
     * Needs all five button setters called first; calling it again just replaces the existing
     * listeners.
     */
    public void init() {
        mBtnAudioBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoAudioBookChannel(mFragment);
            }
        });
        mBtnExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoExplainChannel(mFragment);
            }
        });
        mBtnCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoCourseChannel(mFragment);
            }
        });
        mBtnEBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoEBookChannel(mFragment);
            }
        });
        mBtnKid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other four buttons, which open channels, this one goes to the kid
                // home screen.
                Router.gotoKidHome(mFragment);
            }
        });
    }

    /**
     * Both show and hide act only on the container set through setLayoutTopFunc. GONE also frees
     * the row's layout space, where INVISIBLE would keep it.
     */
    public void show() {
        mLayoutTopFunc.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayoutTopFunc.setVisibility(View.GONE);
    }

}
