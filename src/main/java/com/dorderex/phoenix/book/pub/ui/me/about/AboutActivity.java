/*
 * Shows the about screen: the app version, three buttons that route to the contact, protocol and
 * privacy pages, and a new-version marker. On creation it asks the server once whether an upgrade
 * exists. Only when the reply says so does it show the marker and attach a click handler to the
 * version row. Each later tap on that row queries the server again and hands the reply to the
 * Renovate instance set up in initRenovate, or tells it the check failed.
 */
package com.dorderex.phoenix.book.pub.ui.me.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.renovate.Renovate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.CheckVersionUpgradeResponse;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseBindAudioServiceActivity {
    private TextView mTvVersion;
    private TextView mTvNeedUpgrade;
    private Renovate mRenovate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_about);
        // Views are looked up first because initVersion writes into mTvVersion. Renovate is
        // created before the request so that it exists by the time a tap can reach
        // requestCheckUpgrade.
        initViews();
        initVersion();
        initRenovate();
        requestGetUpgradeInfo();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("关于我们");
        presenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvNeedUpgrade =(TextView) findViewById(R.id.tv_need_upgrade);

        findViewById(R.id.btn_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoContact(AboutActivity.this);
            }
        });
        findViewById(R.id.btn_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoProtocol(AboutActivity.this);
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoPrivacy(AboutActivity.this);
            }
        });
    }

    private void initVersion() {
        String versionName = DeviceUtil.getAppVersionName(this);
        // For a version name such as 1.2.0, the label reads v1.2.0.
        mTvVersion.setText("v" + versionName);
    }

    private void initRenovate() {
        mRenovate = Renovate.create(this)
                .setManualCheck();
    }

    /**
     * 获取更新的信息
     */
    private void requestGetUpgradeInfo() {
        new SystemApi().checkVersionUpgrade()
                .subscribe(new BaseApi.ObserverAdapter<CheckVersionUpgradeResponse> (){
                    @Override
                    public void onNext(CheckVersionUpgradeResponse response) {
                        // When no update is needed, the version row gets no listener here, so
                        // tapping it does nothing on this screen.
                        if (response.data.needUpdate) {
                            // 显示new图标
                            mTvNeedUpgrade.setVisibility(View.VISIBLE);
                            // 添加检查更新点击事件
                            setCheckUpgradeClick();
                        }
                    }
                });
    }

    private void setCheckUpgradeClick() {
        findViewById(R.id.btn_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCheckUpgrade();
            }
        });
    }

    /**
     * 检查是否可以更新
     */
    private void requestCheckUpgrade() {
        // Each tap queries the server again rather than reusing the first reply, so Renovate works
        // from a fresh reply every time.
        new SystemApi().checkVersionUpgrade()
                .subscribe(new BaseApi.ObserverAdapter<CheckVersionUpgradeResponse>(){
                    @Override
                    public void onNext(CheckVersionUpgradeResponse response) {
                        mRenovate.checkUpgrade(response.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is reported to Renovate instead of being dropped.
                        mRenovate.checkFail();
                    }
                });
    }
}
