/*
 * Hosts the account settings screen: it sets the activity_user_info layout, adjusts the status bar
 * background, then places a UserInfoFragment as the root fragment in layout_fragment.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.os.Bundle;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.szcb.gpsy.R;

/**
 * @description 账号设置
 */
public class UserInfoActivity extends BaseSideAudioBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);

        fitStatusBarBgColor();

        initRootFragment();
    }

    private void initRootFragment() {
        Router.setRootFragmentForActivity(this, new UserInfoFragment(), R.id.layout_fragment);
    }
}
