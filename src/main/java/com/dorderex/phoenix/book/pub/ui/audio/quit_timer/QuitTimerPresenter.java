/*
 * Wires the play screen's quit-timer button to a selection dialog and to the shared QuitTimer
 * instance. The caller must call setBtnQuitTimer, then init, and later release. Picking an option
 * in the dialog starts QuitTimer with the item for that index. Each timer tick updates both the
 * dialog row and the button label until the remaining time reaches zero. refreshChecked lets the
 * caller match the dialog to QuitTimer's current item again.
 */
package com.dorderex.phoenix.book.pub.ui.audio.quit_timer;

import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.audio.extra.QuitTimer;
import com.dorderex.phoenix.book.pub.common.audio.model.QuitTimerItem;
import com.dorderex.phoenix.book.pub.util.TimeUtil;

/**
 * 播放界面的声音定时器业务处理
 */
public class QuitTimerPresenter {

    //声音定时器按钮
    private TextView mBtnQuitTimer;
    private BaseActivity mActivity;
    private QuitTimerSelectDialogPresenter mQuitTimerSelectDialogPresenter;

    public QuitTimerPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setBtnQuitTimer(TextView btnQuitTimer) {
        this.mBtnQuitTimer = btnQuitTimer;
    }

    /**
     * setBtnQuitTimer must come first, because the button is passed to the dialog's init and
     * receives setOnClickListener there. The initial check comes from QuitTimer's current item, so
     * a timer already running shows as selected.
     */
    public void init() {
        //声音定时器按钮操作 - 初始化
        mQuitTimerSelectDialogPresenter = new QuitTimerSelectDialogPresenter(this.mActivity);
        mQuitTimerSelectDialogPresenter.setOnItemClickListener(new QuitTimerSelectDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                QuitTimer.get().start(QuitTimerItem.timeOf(index));
            }
        });
        //设置按钮最初选中项，如果原本有定时则为当前定时。
        mQuitTimerSelectDialogPresenter.setChecked(QuitTimer.get().getQuitTimerItem().index());
        mQuitTimerSelectDialogPresenter.init(mBtnQuitTimer);
        //监听关闭定时器，剩余时间刷新
        QuitTimer.get().addOnTimerListener(mOnTimerListener);
    }

    /**
     * Clears all six rows and checks the row for QuitTimer's current item.
     */
    public void refreshChecked() {
        mQuitTimerSelectDialogPresenter.refreshChecked(QuitTimer.get().getQuitTimerItem().index());
    }

    /**
     * Only the listener is removed; the dialog and its button click binding stay in place.
     */
    public void release() {
        //移除定时器监听
        QuitTimer.get().removeOnTimerListener(mOnTimerListener);
    }

    /**
     * 剩余时间变化监听器
     */
    private QuitTimer.OnTimerListener mOnTimerListener = new QuitTimer.OnTimerListener() {
        @Override
        public void onTimer(QuitTimerItem item, long remain) {
            mQuitTimerSelectDialogPresenter.showQuitRemainTime(remain);
            // At zero the label goes back to the fixed text; otherwise it shows the remaining time
            // as formatted by TimeUtil.
            if (remain <= 0) {
                mBtnQuitTimer.setText("定时");
            } else {
                mBtnQuitTimer.setText(TimeUtil.getTimeSmartFormat(remain));
            }
        }
    };

}
