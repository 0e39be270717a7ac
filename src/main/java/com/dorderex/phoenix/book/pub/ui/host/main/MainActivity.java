/*
 * Hosts the five bottom tabs. Each fragment is created on first selection and is only hidden and
 * shown after that, so it keeps its state between switches. handleIntent runs both at creation and
 * from onNewIntent: it picks the tab from the intent and delays a channel switch on the store tab
 * until after layout. The last-played-audio presenter is built after the first tab is selected,
 * because it is handed the current tab's fragment.
 */
package com.dorderex.phoenix.book.pub.ui.host.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.me.me.MeFragment;
import com.dorderex.phoenix.book.pub.ui.pub.PubFragment;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.LastPlayAudioPresenter;
import com.dorderex.phoenix.book.pub.ui.rec.RecFragment;
import com.dorderex.phoenix.book.pub.ui.shelf.ShelfFragment;
import com.dorderex.phoenix.book.pub.ui.suggest.SuggestFragment;
import com.szcb.gpsy.R;

/**
 * 主页：底部五个标签 0 推荐、1 书城（频道）、2 听荐、3 书架、4 我的。
 * 标签页用 add/show/hide 切换，隐藏的页面收到 onHiddenChanged；
 * Router 带来的 "tab" 与 "channelIndex" 在页面已打开时经 onNewIntent 处理。
 */
public class MainActivity extends BaseActivity {

    private static final int TAB_REC = 0;
    private static final int TAB_PUB = 1;
    private static final int TAB_SUGGEST = 2;
    private static final int TAB_SHELF = 3;
    private static final int TAB_ME = 4;

    /**
     * Indexed by the TAB_ constants. An entry stays null until that tab is first selected.
     */
    private final BaseFragment[] mFragments = new BaseFragment[5];
    private View[] mBtnTabs;
    /**
     * -1 means no tab is selected yet. selectTab relies on it to hide nothing, and handleIntent
     * relies on it to default to the recommend tab.
     */
    private int mCurrentTab = -1;
    private long mLastBackPressedTime = 0;
    private LastPlayAudioPresenter mLastPlayAudioPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        handleIntent(getIntent());
        initLastPlayAudioPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLastPlayAudioPresenter.showLastPlayAudio();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void initTabs() {
        mBtnTabs = new View[]{
                findViewById(R.id.btn_tab_rec),
                findViewById(R.id.btn_tab_pub),
                findViewById(R.id.btn_tab_suggest),
                findViewById(R.id.btn_tab_shelf),
                findViewById(R.id.btn_tab_me)
        };
        for (int i = 0; i < mBtnTabs.length; i++) {
            final int tab = i;
            mBtnTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
    }

    /**
     * 最后播放的音频：圆形封面，播放器里有音频时点击打开播放器
     */
    private void initLastPlayAudioPresenter() {
        ImageView ivCover = findViewById(R.id.iv_cover);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
                if (audioDelegate != null && audioDelegate.getCurrentMp3() != null) {
                    Router.gotoAudioPlayer(MainActivity.this);
                }
            }
        });
        // mCurrentTab is at least 0 here only because handleIntent ran first in onCreate. The
        // presenter keeps the fragment that was current at that moment.
        mLastPlayAudioPresenter = new LastPlayAudioPresenter(mFragments[mCurrentTab]);
        mLastPlayAudioPresenter.setIvCover(ivCover);
    }

    /**
     * 没带 tab 时保持当前标签（首次打开为推荐）；带 channelIndex 时书城切到对应频道
     */
    private void handleIntent(Intent intent) {
        // Example: a first launch without the extra gives -1, so TAB_REC is chosen. A later intent
        // without the extra keeps the current tab, say 3, and selectTab(3) returns at once. An
        // out-of-range value such as 7 falls back to 0.
        int tab = intent.getIntExtra("tab", mCurrentTab < 0 ? TAB_REC : mCurrentTab);
        if (tab < 0 || tab >= mFragments.length) {
            tab = TAB_REC;
        }
        selectTab(tab);
        if (tab == TAB_PUB && intent.hasExtra("channelIndex")) {
            // 书城刚建好时频道页还没布局过，此时选中会在频道视图建好之前通知它；等布局之后再选
            final int channelIndex = intent.getIntExtra("channelIndex", 0);
            // The cast inside holds because selectTab has just run for TAB_PUB, and createFragment
            // always builds a PubFragment for that slot.
            mBtnTabs[TAB_PUB].post(new Runnable() {
                @Override
                public void run() {
                    ((PubFragment) mFragments[TAB_PUB]).selectChannel(channelIndex);
                }
            });
        }
    }

    private void selectTab(int tab) {
        // Reselecting the current tab returns early, so no transaction is made.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        if (mFragments[tab] == null) {
            mFragments[tab] = createFragment(tab);
            transaction.add(R.id.layout_content, mFragments[tab], "tab" + tab);
        } else {
            transaction.show(mFragments[tab]);
        }
        // Committing now adds or shows the fragment before this method returns. Allowing state
        // loss lets the commit run after the activity's state has been saved, where a plain commit
        // would throw.
        transaction.commitNowAllowingStateLoss();

        mCurrentTab = tab;
        for (int i = 0; i < mBtnTabs.length; i++) {
            mBtnTabs[i].setSelected(i == tab);
        }
    }

    private BaseFragment createFragment(int tab) {
        switch (tab) {
            case TAB_PUB:
                return new PubFragment();
            case TAB_SUGGEST:
                return new SuggestFragment();
            case TAB_SHELF:
                return new ShelfFragment();
            case TAB_ME:
                return new MeFragment();
            // Any other index, including TAB_REC, gets the recommend fragment.
            default:
                return new RecFragment();
        }
    }

    /**
     * 两秒内连按两次返回退出应用
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // mLastBackPressedTime starts at 0, so the first press always shows the hint. A second
        // press within 2000 ms exits: presses at 10000 and 11500 ms quit, while presses at 10000
        // and 12500 ms only show the hint again.
        if (now - mLastBackPressedTime > 2000) {
            mLastBackPressedTime = now;
            ToastPresenter.show(this, "再按一次退出");
        } else {
            PubApplication.getApp().exit();
        }
    }

    @Override
    protected String getPendingTransitionFlag() {
        return "fade";
    }
}
