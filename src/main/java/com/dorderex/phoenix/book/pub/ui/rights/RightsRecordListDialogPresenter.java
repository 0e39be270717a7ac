/*
 * Builds a fixed-width, title-less dialog in the constructor and uses it to show a scrolling list
 * of rights records. The steps run in order: the content view is set, then views are looked up,
 * then the cancel listener and layout manager are attached. Each show call sizes the list from the
 * record count and attaches a new adapter. Back-key cancel is turned off, so the cancel button is
 * the dialog's only close control.
 */
package com.dorderex.phoenix.book.pub.ui.rights;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.response.GetRightsRecordListResponse;
import com.szcb.gpsy.R;

import java.util.List;

public class RightsRecordListDialogPresenter {
    private static class ViewHolder {
        private RecyclerView rvRecordList;
        private View btnCancel;
    }

    private ViewHolder mHolder;
    private AppCompatDialog mDialog;
    private BaseActivity mActivity;

    public RightsRecordListDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(mActivity);

        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    /**
     * 显示弹框
     */
    public void show(List<GetRightsRecordListResponse.RightsRecord> list) {
        // With a null or empty list the dialog is not shown.
        if (list == null || list.isEmpty()) {
            return;
        }

        int size = list.size();
        // Converted through dp2px to give the height of one row.
        int itemHeightPercent = 36;
        // 超过4条时露出半条，提示可滚动
        double visibleItemCount = size > 4 ? 4.5 : size;
        // For example, 3 records give 3 × dp2px(36), and 10 records give 4.5 × dp2px(36),
        // truncated to an int.
        int height = (int) (FidelityApp.getInstance().dp2px(itemHeightPercent) * visibleItemCount);

        // The height is written straight into the list's existing layout params.
        mHolder.rvRecordList.getLayoutParams().height = height;

        RightsRecordListAdapter adapter = new RightsRecordListAdapter(list);
        mHolder.rvRecordList.setAdapter(adapter);
        mDialog.show();
    }

    /**
     * 对话框创建
     */
    private void onDialogCreated() {
        // Window features must be requested before setContentView, which throws if the order is
        // reversed.
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_rights_record_list);
        mDialog.setCancelable(false);

        // dialog背景设置透明
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width 990 is converted by hifi2px before it is applied.
        int w = (int) FidelityApp.getInstance().hifi2px(990);
        setDialogWidth(w);
    }

    /**
     * 创建视图持有者
     */
    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        // These lookups work only because onDialogCreated has already set the content view.
        mHolder.rvRecordList = mDialog.findViewById(R.id.rv_record_list);
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_dialog_cancel);
    }

    /**
     * 绑定视图持有者
     */
    private void onBindViewHolder() {
        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mHolder.rvRecordList.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * 设置弹框宽度
     */
    private void setDialogWidth(int width) {
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.width = width;
        // Centers the dialog horizontally within the window.
        attributes.gravity = Gravity.CENTER_HORIZONTAL;
    }
}
