/*
 * Base class for dialog-style pages that keep BaseActivity's behaviour but switch page transitions
 * to a fade.
 */
package com.dorderex.phoenix.book.pub.base;

/**
 * 全局弹窗页的基类：以对话框样式（透明主题，见清单）显示的 BaseActivity，淡入淡出
 */
public abstract class BaseGlobalDialogActivity extends BaseActivity {

    @Override
    protected String getPendingTransitionFlag() {
        return "fade";
    }
}
