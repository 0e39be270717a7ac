/*
 * Wraps a modal progress dialog for an e-book download. The caller builds it, attaches the running
 * okdownload DownloadTask, calls show, feeds updateProgress with a fraction from 0 to 1 and calls
 * close when the download ends; the cancel button cancels the attached task and closes the dialog.
 */
package com.dorderex.phoenix.book.pub.global;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.liulishuo.okdownload.DownloadTask;
import com.szcb.gpsy.R;

/**
 * 电子书下载进度对话框，可取消正在进行的下载
 */
public class EBookDownloadPresenter {

    private BaseActivity mActivity;
    private AppCompatDialog mDialog;
    private ProgressBar mPbDownload;
    private TextView mTvProgress;
    private DownloadTask mDownloadTask;

    public EBookDownloadPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_ebook_download);
        // Not cancelable, so back presses and outside taps leave it up; only the cancel button or
        // close() dismisses it.
        mDialog.setCancelable(false);
        // A transparent window background removes the default dialog frame so only the layout's
        // own drawing shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mPbDownload = mDialog.findViewById(R.id.pb_download);
        mTvProgress = mDialog.findViewById(R.id.tv_progress);
        mDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消后任务以 CANCELED 结束，由下载回调清理文件
                if (mDownloadTask != null) {
                    mDownloadTask.cancel();
                }
                close();
            }
        });
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        mDownloadTask = downloadTask;
    }

    public void show() {
        // Resets to 0% first, so a reused dialog does not open showing the previous download's
        // percentage.
        updateProgress(0);
        // A finishing activity can no longer host a new dialog window, so showing is skipped then.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * @param progress 0 到 1
     */
    public void updateProgress(double progress) {
        // The cast truncates: 0.456 gives 45, 0.999 gives 99 and 1.0 gives 100.
        int percent = (int) (progress * 100);
        mPbDownload.setProgress(percent);
        mTvProgress.setText("正在下载 " + percent + "%");
    }

    public void close() {
        // The check lets close run both from the cancel button and from the caller without
        // dismissing twice.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
