/*
 * Reuses the SearchActivity page unchanged, except that once the parent has built the layout, the
 * search box hint is cleared.
 */
package com.dorderex.phoenix.book.pub.ui.search.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.szcb.gpsy.R;

/**
 * 儿童搜索
 */
public class KidSearchActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EditText) findViewById(R.id.et_search)).setHint("");
    }
}
