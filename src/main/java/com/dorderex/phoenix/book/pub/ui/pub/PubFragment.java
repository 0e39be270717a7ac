package com.dorderex.phoenix.book.pub.ui.pub;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.base.BaseChannelFragment;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.KidHomeFragment;
import com.dorderex.phoenix.book.pub.ui.me.message.MessageCountPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.AudioBookChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.CourseChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.EBookChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.ExplainChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.PickChannelFragment;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

public class PubFragment extends BaseFragment {
    private LinearLayout mLayoutContent;
    private ViewPager mVpContainer;

    private MessageCountPresenter mMessageCountPresenter;
    private ChannelFragmentPresenter mFragmentPresenter;
    private LoginPresenter mLoginWithEventPresenter;
    private TypePresenter mTypePresenter;

    private PickChannelFragment mPickChannelFragment;
    private ExplainChannelFragment mExplainChannelFragment;
    private EBookChannelFragment mEBookChannelFragment;
    private AudioBookChannelFragment mAudioBookChannelFragment;
    private CourseChannelFragment mCourseChannelFragment;
    private KidHomeFragment mKidChannelFragment;

    @Override
    protected String getBaiduStatName() {
        return "书城";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBarTextColorGray();
        initViews(view);
        initLoginWithEventPresenter();
        initQrcodeEntry(view);
        initSearchEntry(view);
        initMyMessageEntry(view);
        initMessageCountPresenter(view);
        initFragmentPresenter();
        initTypePresenter(view);
        requestMyMessageCount();
    }

    private void initViews(View view) {
        fitStatusBarBgColor();
        mVpContainer = (ViewPager) view.findViewById(R.id.vp_content);
        // Six channels need a limit of at least five to keep all pages alive; this keeps every
        // fragment created, so the sync calls hit live pages.
        mVpContainer.setOffscreenPageLimit(6);

    }

    private void initLoginWithEventPresenter() {
        mLoginWithEventPresenter = new LoginPresenter();
        mLoginWithEventPresenter.setListenMultiPage(false);
        // The presenter is added as a headless child fragment under this tag; the message entry
        // below uses it for login before opening messages.
        mLoginWithEventPresenter.addToFragment(this, "loginWithEventPresenter");
    }


    private void initQrcodeEntry(View view) {
        View btnQrcode = view.findViewById(R.id.btn_qrcode);
        btnQrcode.setVisibility(View.VISIBLE);
        btnQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoQrcode(PubFragment.this);
            }
        });
    }

    private void initSearchEntry(View view) {
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(PubFragment.this);
            }
        });
    }

    private void initMyMessageEntry(View view) {
        view.findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoMyMessage(PubFragment.this, mLoginWithEventPresenter);
            }
        });
    }

    private void initMessageCountPresenter(View view) {
        mMessageCountPresenter = new MessageCountPresenter(this);
        TextView tvMsgCount = (TextView) view.findViewById(R.id.tv_message_count);
        mMessageCountPresenter.setTvMsgCount(tvMsgCount);
    }


    /**
     * The array order sets the page index: 0 is the pick channel and 5 is the kid home;
     * selectChannel and the type indicator rely on this order.
     */
    private void initFragmentPresenter() {

        mPickChannelFragment = new PickChannelFragment();
        mExplainChannelFragment = new ExplainChannelFragment();
        mEBookChannelFragment = new EBookChannelFragment();
        mAudioBookChannelFragment = new AudioBookChannelFragment();
        mCourseChannelFragment = new CourseChannelFragment();
        mKidChannelFragment = new KidHomeFragment();
        BaseChannelFragment[] fragments = {
                mPickChannelFragment,
                mExplainChannelFragment,
                mEBookChannelFragment,
                mAudioBookChannelFragment,
                mCourseChannelFragment,
                mKidChannelFragment
        };
        mFragmentPresenter = new ChannelFragmentPresenter();
        //单页滑动
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setChannelFragmentList(fragments);
        // This needs mVpContainer, so initViews must run first; initTypePresenter comes after
        // because the adapter is set here.
        mFragmentPresenter.init(this);

    }

    private void initTypePresenter(View view) {
        MagicIndicator indicator = view.findViewById(R.id.magic_indicator);
        mTypePresenter = TypePresenter.createTypePresenter(getBaseActivity(), TypePresenter.Type.PUB, indicator, mVpContainer);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Before onViewCreated has set up the presenters there is nothing to refresh or sync.
        if (mMessageCountPresenter == null || mFragmentPresenter == null) {
            return;
        }
        // When shown again, the status bar text and the message count are refreshed, since a
        // hidden fragment gets no resume.
        if (!hidden) {
            setStatusBarTextColorGray();
            requestMyMessageCount();
        }
        // This call is skipped above if the fragment is hidden before onViewCreated finishes.
        mFragmentPresenter.syncOnHiddenChanged(hidden);
    }

    @Override
    protected void onResumeAndVisible() {
        super.onResumeAndVisible();
        setStatusBarTextColorGray();
        requestMyMessageCount();
        mFragmentPresenter.syncOnResumeAndVisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragmentPresenter.syncOnStop();
    }


    private void requestMyMessageCount() {
        mMessageCountPresenter.requestMyMessageCount();
    }

    /**
     * 选择哪一个Fragment,根据索引
     * @param childIndex
     */
    public void selectChannel(int childIndex) {
        if (mVpContainer != null) {
            mVpContainer.setCurrentItem(childIndex, false);
        } else {
            // If the view is not built yet, it tries again every 300 ms until mVpContainer is set;
            // this needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectChannel(childIndex);
                }
            }, 300);
        }
    }
}
