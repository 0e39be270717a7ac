/*
 * Shows a reduced profile editor: avatar, nickname and masked phone from the stored User. Taps
 * lead to the name input screen, or to avatar upload through UserHeadUploadPresenter. Unlike the
 * account settings fragment, it has no WeChat binding or unregister entries.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.szcb.gpsy.R;

/**
 * @description 编辑资料
 */
public class UserInfoSeFragment extends BaseFragment {

    private View mBtnHead;
    private View mBtnName;

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvPhone;

    /**
     * Built with this fragment, so its album, crop and permission presenters attach here; it
     * updates mIvHead itself after an upload.
     */
    private UserHeadUploadPresenter mUserHeadUploadPresenter;

    // ==================================== Fragment.Override ==========================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info_se, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must run first, because both later calls use the fields it fills.
        findViews(view);
        initViews();
        initUserHeadUploadPresenter();
    }

    /**
     * 配置标题栏
     */
    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("编辑资料");
        presenter.showBackButton();
    }

    // ============================================ 初始化 ====================================================

    private void findViews(View view) {
        mBtnHead = view.findViewById(R.id.btn_head);
        mBtnName = view.findViewById(R.id.btn_name);

        mIvHead = (ImageView) view.findViewById(R.id.iv_head);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
    }

    /**
     * Reads the stored user once per field; the phone line is set only here, not in
     * onHiddenChanged.
     */
    private void initViews() {
        // 数据
        ImageLoader.loadHead(getContext(), mIvHead, User.readUser().picture);
        mTvName.setText(User.readUser().nickName);
        mTvPhone.setText(User.getPhoneWithStar());

        // 事件
        mBtnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.pushNameInputFragment(UserInfoSeFragment.this);
            }
        });
    }

    private void initUserHeadUploadPresenter() {
        mUserHeadUploadPresenter = new UserHeadUploadPresenter(this);
        mUserHeadUploadPresenter.setBtnHead(mBtnHead);
        mUserHeadUploadPresenter.setIvHead(mIvHead);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the avatar and nickname when the fragment is shown again, for example after
        // returning from the name input screen, since the stored User may have changed there.
        if (!hidden) {
            // 刷新昵称和头像
            ImageLoader.loadHead(getContext(), mIvHead, User.readUser().picture);
            mTvName.setText(User.readUser().nickName);
        }
    }

    // ==================================== baidu统计 ===========================================

    @Override
    protected String getBaiduStatName() {
        // Matches the toolbar title set in initToolbar.
        return "编辑资料";
    }
}
