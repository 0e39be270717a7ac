/*
 * Builds a bottom-sheet dialog of six quit-timer options and keeps one of them marked as chosen.
 * The constructor loads the layout, fills two parallel six-element arrays (buttons and their text
 * views) and binds a click handler to each button. mCurrentIndex is the state shared by clicks,
 * setChecked, refreshChecked and showQuitRemainTime. A click checks the row and reports its index
 * to the listener. Countdown text is written onto the chosen row, and unchecking a row wipes its
 * text.
 */
package com.dorderex.phoenix.book.pub.ui.audio.quit_timer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

/**
 * 播放页面的返回定时设置对话框
 */
public class QuitTimerSelectDialogPresenter {

    //下滑时是否隐藏对话框
    private static final boolean HIDE_WHEN_SWIPED_DOWN = false;


    //对话框所属的Activity
    private BaseActivity mActivity;
    //对话框
    private BottomSheetDialog mDialog;
    private ViewHolder mHolder;
    //当前选中项
    private int mCurrentIndex = 0;
    //选项点击事件
    private OnItemClickListener mOnItemClickListener;


    /**
     * The order matters: the content view must be set before onCreateViewHolder looks up views,
     * and the holder must be filled before onBindViewHolder uses its arrays.
     */
    public QuitTimerSelectDialogPresenter(BaseActivity activity) {
        this.mActivity = activity;
        //创建对话框
        mDialog = new BottomSheetDialog(mActivity);
        onDialogCreated();
        //初始化ViewHolder
        onCreateViewHolder();
        //事件绑定
        onBindViewHolder();
    }

    /**
     * 设置选项点击事件
     *
     * @param onItemClickListener 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * 初始化
     *
     * @param target 点击对话框的触发View
     */
    public void init(View target) {
        //点击按钮弹出对话框
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
            }
        });
    }

    /**
     * 设置选中
     *
     * @param index 选中的项
     */
    public void setChecked(int index) {
        // Valid indexes are 0 to 5; anything else throws ArrayIndexOutOfBoundsException. Other
        // rows are left untouched, so this suits the first setup only.
        mCurrentIndex = index;
        setTvTimeChecked(mHolder.tvTimes[mCurrentIndex], true);
    }

    /**
     * 刷新选中
     *
     * @param index 选中的项
     */
    public void refreshChecked(int index) {
        //设置所有项不选中
        setTvTimeChecked(mHolder.tvTimes[0], false);
        setTvTimeChecked(mHolder.tvTimes[1], false);
        setTvTimeChecked(mHolder.tvTimes[2], false);
        setTvTimeChecked(mHolder.tvTimes[3], false);
        setTvTimeChecked(mHolder.tvTimes[4], false);
        setTvTimeChecked(mHolder.tvTimes[5], false);
        //设置新的选中
        mCurrentIndex = index;
        setTvTimeChecked(mHolder.tvTimes[mCurrentIndex], true);
    }

    /**
     * 显示定时剩余时间
     *
     * @param remain 剩余时间
     */
    public void showQuitRemainTime(long remain) {
        // With row 0 chosen, ticks change nothing.
        if (mCurrentIndex == 0) return;
        // When time runs out, the chosen row is unchecked (its text cleared) and selection falls
        // back to row 0. Later ticks then return early.
        if (remain <= 0) {
            // 当前项设置为不选中
            setTvTimeChecked(mHolder.tvTimes[mCurrentIndex], false);
            mCurrentIndex = 0;
            setTvTimeChecked(mHolder.tvTimes[0], true);
        } else {
            // For example, the row at index 2 reads "倒计时" followed by TimeUtil's format of remain.
            mHolder.tvTimes[mCurrentIndex].setText("倒计时" + TimeUtil.getTimeSmartFormat(remain));
        }
    }


    private void onDialogCreated() {
        mDialog.setContentView(R.layout.dialog_quit_timer_select);
        //对话框可取消
        mDialog.setCancelable(true);
        //改变对话框的高度
        if (mDialog.getWindow() != null) {
            // The sheet window is sized full width and as tall as the screen.
            int height = DeviceUtil.getScreenHeight(mActivity);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        //修改sheet的属性，下滑时不隐藏。
        View design_bottom_sheet = mDialog.findViewById(R.id.design_bottom_sheet);
        if (design_bottom_sheet != null) {
            // Looks up the sheet container by id and makes it non-hideable, so the sheet does not
            // disappear when swiped down. If the container is not found, this step is skipped.
            BottomSheetBehavior.from(design_bottom_sheet).setHideable(HIDE_WHEN_SWIPED_DOWN);
        }
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        // Position i in btnTimes and in tvTimes is the same option. onBindViewHolder and the click
        // handlers depend on this.
        mHolder.btnTimes = new View[6];
        mHolder.btnTimes[0] = mDialog.findViewById(R.id.btn_time_never);
        mHolder.btnTimes[1] = mDialog.findViewById(R.id.btn_time_10);
        mHolder.btnTimes[2] = mDialog.findViewById(R.id.btn_time_20);
        mHolder.btnTimes[3] = mDialog.findViewById(R.id.btn_time_30);
        mHolder.btnTimes[4] = mDialog.findViewById(R.id.btn_time_45);
        mHolder.btnTimes[5] = mDialog.findViewById(R.id.btn_time_60);
        mHolder.tvTimes = new TextView[6];
        mHolder.tvTimes[0] = mDialog.findViewById(R.id.tv_time_never);
        mHolder.tvTimes[1] = mDialog.findViewById(R.id.tv_time_10);
        mHolder.tvTimes[2] = mDialog.findViewById(R.id.tv_time_20);
        mHolder.tvTimes[3] = mDialog.findViewById(R.id.tv_time_30);
        mHolder.tvTimes[4] = mDialog.findViewById(R.id.tv_time_45);
        mHolder.tvTimes[5] = mDialog.findViewById(R.id.tv_time_60);
    }

    private void onBindViewHolder() {
        // One listener per button, created in the same order as btnTimes.
        View.OnClickListener[] onTimeClickListeners = getOnTimeClickListeners();
        for (int i = 0; i < onTimeClickListeners.length; i++) {
            mHolder.btnTimes[i].setOnClickListener(onTimeClickListeners[i]);
        }
    }

    /**
     * 获取选项按钮事件点击
     *
     * @return 返回选项点击事件
     */
    private View.OnClickListener[] getOnTimeClickListeners() {
        View.OnClickListener[] listeners = new View.OnClickListener[mHolder.btnTimes.length];
        for (int i = 0; i < listeners.length; i++) {
            final int pos = i;
            listeners[i] = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The dialog always closes. Clicking the row that is already chosen neither
                    // changes the marks nor notifies the listener.
                    if (pos == mCurrentIndex) return;
                    //设置选中状态
                    mCurrentIndex = pos;
                    setTvTimeChecked(mHolder.tvTimes[0], false);
                    setTvTimeChecked(mHolder.tvTimes[1], false);
                    setTvTimeChecked(mHolder.tvTimes[2], false);
                    setTvTimeChecked(mHolder.tvTimes[3], false);
                    setTvTimeChecked(mHolder.tvTimes[4], false);
                    setTvTimeChecked(mHolder.tvTimes[5], false);
                    setTvTimeChecked(mHolder.tvTimes[pos], true);
                    // Runs after the marks are updated. Without a listener the selection changes
                    // only on screen.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos);
                    }
                }
            };
        }
        return listeners;
    }

    /**
     * 设置选中或不选中
     *
     * @param view    选项按钮
     * @param checked 是否选中
     */
    private void setTvTimeChecked(TextView view, boolean checked) {
        if (checked) {
            // Checking sets only the drawable and does not restore text that an earlier uncheck
            // removed.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.audio_quit_timer_checked, 0);
        } else {
            // Clearing the text here removes any "倒计时" countdown left on a row.
            view.setText("");
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.audio_quit_timer_unchecked, 0);
        }
    }


    /**
     * 控件持有者
     */
    private static class ViewHolder {
        //按钮
        private View[] btnTimes;
        //文本，显示是否选中。
        private TextView[] tvTimes;
    }

    /**
     * 播放选项事件
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

}
