/*
 * Shows KidHomeFragment as the root fragment in layout_fragment. Whenever the activity's fragments
 * resume, it tells that fragment its channel tab is selected, looking it up by the "rootFragment"
 * tag.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home;

import android.os.Bundle;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.szcb.gpsy.R;

public class KidHomeActivity extends BaseSideAudioBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_home);

        initRootFragment();
    }

    /**
     * 单独打开时没有频道宿主去通知“选中”，由这里在每次回到前台时通知
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        ((KidHomeFragment) getSupportFragmentManager().findFragmentByTag("rootFragment")).onChannelTabSelected();
    }

    private void initRootFragment() {
        Router.setRootFragmentForActivity(this,new KidHomeFragment(),R.id.layout_fragment);
    }
}
