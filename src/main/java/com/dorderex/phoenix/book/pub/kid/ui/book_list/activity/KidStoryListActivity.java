/*
 * Configures KidMediumBookListActivity through three hooks: its centre title, its header drawable
 * and a fixed medium type of 7.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import com.szcb.gpsy.R;

/**
 * 绘本故事
 */
public class KidStoryListActivity extends KidMediumBookListActivity {


    @Override
    protected String getCenterTitle() {
        return "绘本故事";
    }


    @Override
    protected int getHeaderImageId() {
        return R.drawable.book_list_header_story;
    }


    @Override
    protected int getMediumType() {
        return 7;
    }
}
