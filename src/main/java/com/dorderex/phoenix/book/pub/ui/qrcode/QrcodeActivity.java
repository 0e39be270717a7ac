package com.dorderex.phoenix.book.pub.ui.qrcode;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.ui.h5.JsInterfaceParams;
import com.google.gson.Gson;
import com.szcb.gpsy.R;

/**
 * 扫一扫：显示扫描框，扫描到的内容交给 onScanResult 跳转。
 * 网址打开H5页面；APP页面参数(与H5 gotoAppPage 相同的json)打开对应的APP页面。
 */
public class QrcodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_qrcode);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("扫一扫");
        toolbarPresenter.showBackButton();
    }

    /**
     * 扫描结果
     *
     * @param result 二维码内容
     */
    public void onScanResult(String result) {
        String text = result == null ? "" : result.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Router.gotoH5(this, text);
            finish();
        } else if (text.startsWith("{")) {
            try {
                Router.gotoAppPageFromH5(this, new Gson().fromJson(text, JsInterfaceParams.AppPageParams.class));
                finish();
            } catch (Exception e) {
                ToastPresenter.show(this, "无法识别的二维码");
            }
        } else if (!TextUtils.isEmpty(text)) {
            ToastPresenter.show(this, "无法识别的二维码");
        }
    }
}
