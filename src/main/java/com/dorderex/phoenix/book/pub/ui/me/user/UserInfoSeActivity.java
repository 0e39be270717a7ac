/*
 * Hosts the edit profile screen with the same activity_user_info layout and status bar handling as
 * the account settings activity, but places a UserInfoSeFragment in layout_fragment as the root
 * fragment.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.os.Bundle;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.szcb.gpsy.R;

/**
 * @description 编辑资料
 */
public class UserInfoSeActivity extends BaseSideAudioBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);

        fitStatusBarBgColor();

        initRootFragment();
    }

    private void initRootFragment() {
        Router.setRootFragmentForActivity(this, new UserInfoSeFragment(), R.id.layout_fragment);
    }
}
