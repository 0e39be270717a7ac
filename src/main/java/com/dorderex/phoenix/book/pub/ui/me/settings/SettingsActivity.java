/*
 * Settings screen that shows the image cache size, links to the user info, about and cooperation
 * pages, and switches between logging in and logging out. Three presenters are attached to the
 * activity under distinct tags. They are a regular login presenter, a second login presenter with
 * multi-page listening turned off that is handed to the user info route, and a logout presenter.
 * The login button's label is set from User.isLogin at creation. After that, mLoginCallback
 * updates it on login and logout's success callback updates it on logout. Cache clearing and
 * logout each go through a non-cancelable confirmation dialog before acting.
 */
package com.dorderex.phoenix.book.pub.ui.me.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.LogoutPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.util.GlideCacheUtils;
import com.szcb.gpsy.R;

public class SettingsActivity extends BaseBindAudioServiceActivity {
    private TextView mTvCacheSize;
    private TextView mBtnLoginOrLogout;
    private LoginPresenter mLoginPresenter;
    private LoginPresenter mLoginWithEventPresenter;
    private LogoutPresenter mLogoutPresenter;
    /**
     * Shared by both login paths and the user info route; on any successful login it switches the
     * button to the logout label.
     */
    private LoginPresenter.LoginCallbackAdapter mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
        @Override
        public void onLoginSuccess(boolean isFromBroadcast) {
            mBtnLoginOrLogout.setText("退出登录");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_settings);
        initViews();
        initCacheSize();
        initLoginPresenter();
        initLoginWithEventPresenter();
        initLogoutPresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("设置");
        toolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mBtnLoginOrLogout = findViewById(R.id.btn_login_or_logout);
        // The label is read once here; within this class it changes afterwards only through
        // mLoginCallback and logout.
        mBtnLoginOrLogout.setText(User.isLogin() ? "退出登录" : "登录");

        findViewById(R.id.btn_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoUserInfo(SettingsActivity.this, mLoginWithEventPresenter, mLoginCallback);
            }
        });

        findViewById(R.id.btn_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoAbout(SettingsActivity.this);
            }
        });

        findViewById(R.id.btn_cooperation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoCooperation(SettingsActivity.this);
            }
        });

        findViewById(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });

        mBtnLoginOrLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoginOrLogout();
            }
        });
    }

    private void initCacheSize() {
        mTvCacheSize.setText(GlideCacheUtils.getCacheSize(this));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initLoginWithEventPresenter() {
        mLoginWithEventPresenter = new LoginPresenter();
        // This instance has multi-page listening disabled and is the one passed to the user info
        // route. It is separate from mLoginPresenter, which the login button uses.
        mLoginWithEventPresenter.setListenMultiPage(false);
        mLoginWithEventPresenter.addToActivity(this, "loginWithEventPresenter");
    }

    private void initLogoutPresenter() {
        mLogoutPresenter = new LogoutPresenter();
        mLogoutPresenter.addToActivity(this, "logoutPresenter");
    }


    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要清除缓存吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearCache();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // With cancel disabled, back or a tap outside does not dismiss the dialog; the user must
        // choose one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void clearCache() {
        // The callback shows a toast and re-reads the size, so the label shows the cache after
        // clearing instead of the figure read in onCreate.
        GlideCacheUtils.clearImageDiskCache(this, new Runnable() {
            @Override
            public void run() {
                ToastPresenter.show(SettingsActivity.this, R.string.toast_settings_clear_cache);
                mTvCacheSize.setText(GlideCacheUtils.getCacheSize(SettingsActivity.this));
            }
        });
    }

    private void doLoginOrLogout() {
        // A logged-in user gets a confirmation dialog before logout; a logged-out user goes
        // straight to the login flow, and mLoginCallback relabels the button on success.
        if (User.isLogin()) {
            showLogoutDialog();
        } else {
            mLoginPresenter.loginIntercept(mLoginCallback);
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要退出登录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logout();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void logout() {
        // After a successful logout, playback is stopped, the label is reset and the login flow
        // opens at once, so the user is prompted to sign in again.
        mLogoutPresenter.logout(new LogoutPresenter.LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                stopAudio();
                mBtnLoginOrLogout.setText("登录");
                mLoginPresenter.loginIntercept(mLoginCallback);
            }
        });
    }

    private void stopAudio() {
        // The service's delegate can be null, in which case there is nothing to stop; otherwise
        // exit(true) runs before release.
        BaseAudioDelegate delegate = AudioPlayerService.getAudioDelegate();
        if (delegate != null) {
            delegate.exit(true);
            delegate.release();
        }
    }

}
