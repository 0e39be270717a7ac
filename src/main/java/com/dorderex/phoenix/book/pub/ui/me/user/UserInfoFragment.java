/*
 * Shows the account settings screen: avatar, nickname, masked phone and WeChat binding state, all
 * read from the stored User. Taps open the name input or unregister screens through Router, start
 * the avatar upload through UserHeadUploadPresenter, or open a confirm dialog that binds or
 * unbinds WeChat depending on the current state. Binding first logs in through WxEntryPresenter,
 * then sends the returned info to UserApi and copies the answer into the stored User. Unbinding
 * sends the stored mobile number. After either succeeds, initViews reloads the screen, and
 * onHiddenChanged reloads it when the fragment is shown again.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.AuthResponse;
import com.dorderex.phoenix.book.pub.common.wx.GetWxUserInfoResponse;
import com.dorderex.phoenix.book.pub.common.wx.WxEntryPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.szcb.gpsy.R;

/**
 * @description 账号设置
 */
public class UserInfoFragment extends BaseFragment {

    private View mBtnHead;
    private View mBtnName;
    private View mBtnWxBind;
    private View mBtnUnregister;

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvWxBind;

    /**
     * Created with this fragment, so its album, crop and permission presenters attach here; it
     * updates mIvHead itself after an upload.
     */
    private UserHeadUploadPresenter mUserHeadUploadPresenter;

    // 微信登录
    private WxEntryPresenter mWxEntryPresenter;

    // ==================================== Fragment.Override ==========================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: findViews fills the fields that initViews and the upload presenter use,
        // so calling either of them first would hit null views.
        findViews(view);
        initViews();
        initUserHeadUploadPresenter();
        initWxLoginPresenter();
    }

    /**
     * 配置标题栏
     */
    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("账号设置");
        presenter.showBackButton();
    }

    // ============================================ 初始化 ====================================================

    private void findViews(View view) {
        mBtnHead = view.findViewById(R.id.btn_head);
        mBtnName = view.findViewById(R.id.btn_name);
        mBtnWxBind = view.findViewById(R.id.btn_wx_bind);
        mBtnUnregister = view.findViewById(R.id.btn_unregister);

        mIvHead = (ImageView) view.findViewById(R.id.iv_head);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        mTvWxBind = (TextView) view.findViewById(R.id.tv_wx_bind);
    }

    /**
     * Rereads the stored user for each field, so calling it again, as the bind and unbind
     * callbacks do, shows the latest data; the click listeners are simply replaced.
     */
    private void initViews() {
        // 数据
        ImageLoader.loadHead(getContext(), mIvHead, User.readUser().picture);
        mTvName.setText(User.readUser().nickName);
        mTvPhone.setText(User.getPhoneWithStar());
        mTvWxBind.setText(User.hasBindWx() ? "已绑定" : "未绑定");

        // 事件
        mBtnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.pushNameInputFragment(UserInfoFragment.this);
            }
        });
        mBtnWxBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindOrUnbindWxDialog();
            }
        });
        mBtnUnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.pushUnregisterFragment(UserInfoFragment.this);
            }
        });
    }

    private void initUserHeadUploadPresenter() {
        mUserHeadUploadPresenter = new UserHeadUploadPresenter(this);
        mUserHeadUploadPresenter.setBtnHead(mBtnHead);
        mUserHeadUploadPresenter.setIvHead(mIvHead);
    }

    private void initWxLoginPresenter() {
        mWxEntryPresenter = new WxEntryPresenter();
        // Registers the WeChat login helper with this fragment before bindWx can call login on it.
        mWxEntryPresenter.addToFragment(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible, such as after returning from a pushed
        // screen like the name input where the stored nickname may have changed. The phone is not
        // reloaded here.
        if (!hidden) {
            // 刷新昵称和头像
            ImageLoader.loadHead(getContext(), mIvHead, User.readUser().picture);
            mTvName.setText(User.readUser().nickName);
            mTvWxBind.setText(User.hasBindWx() ? "已绑定" : "未绑定");
        }
    }

    // ============================================== 绑定 / 解绑微信 ==========================================================

    private void showBindOrUnbindWxDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        // The message follows the binding state when the dialog opens; bindOrUnbindWx checks the
        // state again when OK is pressed.
        builder.setMessage(User.hasBindWx()
                ? "解除绑定后，继续使用原微信登录将无法查看和使用当前账号上的已购内容" : "点击确定去绑定微信！");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        bindOrUnbindWx();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void bindOrUnbindWx() {
        if (User.hasBindWx()) {
            unbindWx();
        } else {
            bindWx();
        }
    }

    /**
     * 解绑微信
     */
    private void unbindWx() {
        showLoadingDialog();
        // Unbinding is keyed by the stored mobile number; no WeChat data is sent.
        String phone = User.readUser().mobile;
        UserApi userApi = new UserApi();
        userApi.unbindWx(phone).subscribe(new BaseApi.PubObserver<BaseResponse>(this) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // 微信解绑成功，解绑 + 清除 refresh_token + 提示
                User.unBindWx();
                AuthResponse.clearRefreshToken();
                ToastPresenter.show(getContext(), "微信解绑成功");
                // Rebuilds the screen so the binding label reads unbound.
                initViews();
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindWx() {
        // Binding takes two steps: a WeChat login first, and only its success callback calls the
        // server overload below. A failed login is not handled here.
        mWxEntryPresenter.login(new WxEntryPresenter.WxLoginCallback() {
            @Override
            public void onLoginSuccess(GetWxUserInfoResponse response) {
                bindWx(response);
            }
        });
    }

    /**
     * Sends the WeChat user info to the server and, on success, stores the nickname, openId,
     * unionId and picture the server returns.
     */
    private void bindWx(GetWxUserInfoResponse response) {
        showLoadingDialog();
        UserApi userApi = new UserApi();
        userApi.bindWx(response).subscribe(new BaseApi.PubObserver<LoginResponse>(this) {
            @Override
            public void onSuccess(LoginResponse response) {
                // An empty response leaves the stored user and the screen unchanged, with no
                // toast.
                if (response.isEmpty()) {
                    return;
                }
                // 更新本地用户信息
                User user = User.readUser();
                user.nickName = response.data.nickName;
                user.weixinOpenId = response.data.weixinOpenId;
                user.unionId = response.data.unionId;
                user.picture = response.data.picture;
                user.writeUser();
                // 提示
                ToastPresenter.show(getContext(), "微信绑定成功");
                // 刷新
                initViews();
            }
        });
    }

    // ==================================== baidu统计 ===========================================

    @Override
    protected String getBaiduStatName() {
        // Matches the toolbar title set in initToolbar.
        return "账号设置";
    }
}
