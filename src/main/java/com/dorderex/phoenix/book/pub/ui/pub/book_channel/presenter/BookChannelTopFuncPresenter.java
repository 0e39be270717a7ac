/*
 * Wires the channel's top row of shortcut buttons to their list screens for the presenter's medium
 * type. The host passes in the container and the five buttons, then calls init once. Each button
 * then routes to a different channel list: new books, ranking, editor recommendations, subjects or
 * all categories. show and hide only switch the container's visibility and do not affect the
 * listeners.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;

/**
 * 书籍频道顶部操作区域Presenter
 */
public class BookChannelTopFuncPresenter {
    // <editor-fold defaultstate="collapsed" desc="Variable define">
    private BaseFragment mFragment;
    // 媒体分类
    private int mMediumType;

    /**
     * Container for the whole button row; show and hide act only on this view.
     */
    private View mLayoutTopFunc;
    private View mBtnNew;
    private View mBtnEditorRec;// 编辑推荐
    private View mBtnRank;
    private View mBtnSubject;
    private View mBtnAll; // 全部
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructed">
    public BookChannelTopFuncPresenter(BaseFragment fragment, int mediumType) {
        this.mFragment = fragment;
        this.mMediumType = mediumType;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initialize">
    public void setLayoutTopFunc(View layout) {
        this.mLayoutTopFunc = layout;
    }

    public void setBtnNew(View btn) {
        this.mBtnNew = btn;
    }

    public void setBtnEditorRec(View btn) {
        this.mBtnEditorRec = btn;
    }

    public void setBtnRank(View btn) {
        this.mBtnRank = btn;
    }

    public void setBtnSubject(View btn) {
        this.mBtnSubject = btn;
    }

    public void setBtnAll(View btn) {
        this.mBtnAll = btn;
    }

    /**
     * 初始化: 设置监听
     */
    public void init() {
        // Every button view must be set before init, or init throws NullPointerException.
        mBtnNew.setOnClickListener(new View.OnClickListener() { // 新书
            @Override
            public void onClick(View view) {
                Router.gotoChannelNewBookList(mFragment, mMediumType);
            }
        });

        mBtnRank.setOnClickListener(new View.OnClickListener() { // 榜单
            @Override
            public void onClick(View view) {
                Router.gotoChannelRankBookList(mFragment, mMediumType);
            }
        });

        // Each button passes mMediumType, so the screen it opens lists only that medium type.
        mBtnEditorRec.setOnClickListener(new View.OnClickListener() { // 编推
            @Override
            public void onClick(View view) {
                Router.gotoChannelRecBookList(mFragment, mMediumType);
            }
        });

        mBtnSubject.setOnClickListener(new View.OnClickListener() { // 专题
            @Override
            public void onClick(View view) {
                Router.gotoChannelSubjectList(mFragment, mMediumType);
            }
        });

        // The "all" button opens the category book list, not another ranked or recommended list.
        mBtnAll.setOnClickListener(new View.OnClickListener() { // 全部
            @Override
            public void onClick(View view) {
                Router.gotoChannelCategoryBookList(mFragment, mMediumType);
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data update">
    public void show() {
        // Visibility only; init must still have been called for the buttons to respond.
        mLayoutTopFunc.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayoutTopFunc.setVisibility(View.GONE);
    }
    // </editor-fold>
}
