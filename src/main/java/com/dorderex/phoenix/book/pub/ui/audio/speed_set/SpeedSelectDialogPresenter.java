/*
 * Builds a bottom-sheet dialog with five speed options and shows which one is chosen. The
 * constructor loads the layout, collects the five option views and binds a click handler to each.
 * A click closes the dialog, marks only that option and passes its index to the listener. init
 * makes a target view open the dialog, and show opens it directly. The dialog keeps no
 * current-index field, so a click always notifies the listener.
 */
package com.dorderex.phoenix.book.pub.ui.audio.speed_set;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

/**
 * 播放界面的声音快慢选择对话框
 */
public class SpeedSelectDialogPresenter {

    //下滑时是否隐藏对话框
    private static final boolean HIDE_WHEN_SWIPED_DOWN = false;

    //对话框所属的Activity
    private BaseActivity mActivity;
    //对话框
    private BottomSheetDialog mDialog;
    //控件容器
    private ViewHolder mHolder;
    //点击事件
    private OnItemClickListener mOnItemClickListener;

    /**
     * The same order as the quit-timer dialog: set the layout, then find the views, then bind
     * them.
     */
    public SpeedSelectDialogPresenter(BaseActivity activity) {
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
     * Opens the dialog without a trigger view, unlike init.
     */
    public void show() {
        mDialog.show();
    }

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
        // Adds the checked drawable only; clearing the other options happens in the click
        // handlers. index must be 0 to 4.
        setBtnSpeedChecked(mHolder.btnSpeeds[index], true);
    }

    private void onDialogCreated() {
        mDialog.setContentView(R.layout.dialog_audio_player_speed_select);
        //对话框可取消
        mDialog.setCancelable(true);
        //改变对话框的高度
        if (mDialog.getWindow() != null) {
            // Full width and screen height, as in the quit-timer dialog.
            int height = DeviceUtil.getScreenHeight(mActivity);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        //修改sheet的属性，下滑时不隐藏。
        View design_bottom_sheet = mDialog.findViewById(R.id.design_bottom_sheet);
        if (design_bottom_sheet != null) {
            // The sheet is made non-hideable so that swiping down does not hide it. This is
            // skipped if the container is not found.
            BottomSheetBehavior.from(design_bottom_sheet).setHideable(HIDE_WHEN_SWIPED_DOWN);
        }
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        // Array positions follow the view ids from btn_speed_075 (0) to btn_speed_200 (4). That
        // index is what onItemClick receives.
        mHolder.btnSpeeds = new TextView[5];
        mHolder.btnSpeeds[0] = mDialog.findViewById(R.id.btn_speed_075);
        mHolder.btnSpeeds[1] = mDialog.findViewById(R.id.btn_speed_100);
        mHolder.btnSpeeds[2] = mDialog.findViewById(R.id.btn_speed_125);
        mHolder.btnSpeeds[3] = mDialog.findViewById(R.id.btn_speed_150);
        mHolder.btnSpeeds[4] = mDialog.findViewById(R.id.btn_speed_200);
    }

    private void onBindViewHolder() {
        View.OnClickListener[] onSpeedClickListeners = getOnSpeedClickListeners();
        for (int i = 0; i < onSpeedClickListeners.length; i++) {
            mHolder.btnSpeeds[i].setOnClickListener(onSpeedClickListeners[i]);
        }
    }

    /**
     * 获取选项按钮事件点击
     *
     * @return 返回选项点击事件
     */
    private View.OnClickListener[] getOnSpeedClickListeners() {
        // One listener per option, sized from the array so the loop bounds match.
        View.OnClickListener[] listeners = new View.OnClickListener[mHolder.btnSpeeds.length];
        for (int i = 0; i < listeners.length; i++) {
            final int pos = i;
            listeners[i] = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    //点击按钮效果，设置文字为选中状态。
                    setBtnSpeedChecked(mHolder.btnSpeeds[0], false);
                    setBtnSpeedChecked(mHolder.btnSpeeds[1], false);
                    setBtnSpeedChecked(mHolder.btnSpeeds[2], false);
                    setBtnSpeedChecked(mHolder.btnSpeeds[3], false);
                    setBtnSpeedChecked(mHolder.btnSpeeds[4], false);
                    setBtnSpeedChecked(mHolder.btnSpeeds[pos], true);
                    // Fires even when the same option is clicked again.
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
     * @param btnSpeed 选项按钮
     * @param checked  是否选中
     */
    private void setBtnSpeedChecked(TextView btnSpeed, boolean checked) {
        // Uses the same drawables as the quit-timer dialog but leaves the button text alone.
        if (checked) {
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.audio_quit_timer_checked, 0);
        } else {
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.audio_quit_timer_unchecked, 0);
        }
    }

    /**
     * 选项点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }


    /**
     * 控件持有者
     */
    private static class ViewHolder {
        //按钮
        private TextView[] btnSpeeds;
    }


}
