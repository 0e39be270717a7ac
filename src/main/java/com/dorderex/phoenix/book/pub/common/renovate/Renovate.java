/*
 * Turns one UpgradeInfoDataSource result into either nothing, a toast, or the upgrade dialog, and
 * ends every path except a forced upgrade with checkEnd. The caller fetches update info itself,
 * then calls checkUpgrade with the result or checkFail on error. A process-wide skip-record store
 * set by init is read and written only for automatic, optional upgrades. Confirm hands the APK
 * address to the system; cancel records a skip or, for forced upgrades, finishes the activity.
 */
package com.dorderex.phoenix.book.pub.common.renovate;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderex.phoenix.book.pub.common.ToastPresenter;

/**
 * 版本更新组件：init 时给出忽略记录的存取，每个页面 create 一个实例来检查。
 * 自动检查（启动页）不提示"已是最新"和失败，用户忽略过的版本不再弹出；
 * setManualCheck 后（关于我们）总是弹出并提示结果。强制更新只能去下载，取消即退出。
 */
public class Renovate {

    /**
     * Static and shared by every instance; if init is never called, skip records are neither read
     * nor written.
     */
    private static SkipRecordDataSource sSkipRecordDataSource;

    private AppCompatActivity mActivity;
    /**
     * Set only by setManualCheck; decides both the toasts and whether skip records apply.
     */
    private boolean mIsManualCheck = false;
    private OnCheckEndListener mOnCheckEndListener;

    public static void init(SkipRecordDataSource skipRecordDataSource) {
        sSkipRecordDataSource = skipRecordDataSource;
    }

    public static Renovate create(AppCompatActivity activity) {
        return new Renovate(activity);
    }

    private Renovate(AppCompatActivity activity) {
        mActivity = activity;
    }

    public Renovate setManualCheck() {
        mIsManualCheck = true;
        return this;
    }

    /**
     * 检查结束（无需更新、已忽略、点了取消或检查失败）时回调；强制更新时不回调。
     */
    public Renovate setOnCheckEndListener(OnCheckEndListener onCheckEndListener) {
        mOnCheckEndListener = onCheckEndListener;
        return this;
    }

    public void checkUpgrade(final UpgradeInfoDataSource data) {
        // A null result is treated the same as no update being available.
        if (data == null || !data.isNeedUpgrade()) {
            if (mIsManualCheck) {
                ToastPresenter.show(mActivity, "已是最新版本");
            }
            checkEnd();
            return;
        }
        final boolean force = data.isForceUpgrade();
        // The skip record is consulted only for automatic checks of optional upgrades; a forced
        // upgrade or a manual check always shows the dialog.
        if (!force && !mIsManualCheck && sSkipRecordDataSource != null && sSkipRecordDataSource.isSkip(data)) {
            checkEnd();
            return;
        }
        // The first listener handles download, the second cancel, as their bodies show.
        new VersionCheckDialogPresenter(mActivity).showAppDialog(true, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDownload(data);
                if (force) {
                    // On a forced upgrade the activity is closed instead of calling checkEnd, so
                    // the end listener never fires.
                    mActivity.finish();
                } else {
                    checkEnd();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (force) {
                    mActivity.finish();
                    return;
                }
                // A skip is written only when an automatic check is cancelled, so cancelling from
                // a manual check does not hide later automatic prompts.
                if (!mIsManualCheck && sSkipRecordDataSource != null) {
                    sSkipRecordDataSource.writeSkipRecord(data);
                }
                checkEnd();
            }
        });
    }

    public void checkFail() {
        if (mIsManualCheck) {
            ToastPresenter.show(mActivity, "检查更新失败，请稍后再试");
        }
        checkEnd();
    }

    /**
     * 安装包由系统下载安装，这里只把地址交给系统
     */
    private void gotoDownload(UpgradeInfoDataSource data) {
        // With no URL nothing is launched, but the calling click still finishes the activity or
        // ends the check.
        if (TextUtils.isEmpty(data.getNewVersionApkUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getNewVersionApkUrl()));
        // resolveActivity returning null means no app can open the URL; starting it anyway would
        // throw ActivityNotFoundException.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        }
    }

    private void checkEnd() {
        if (mOnCheckEndListener != null) {
            mOnCheckEndListener.onCheckEnd();
        }
    }

    public interface OnCheckEndListener {
        void onCheckEnd();
    }
}
