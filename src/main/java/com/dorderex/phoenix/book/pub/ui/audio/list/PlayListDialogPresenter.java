/*
 * Builds a bottom-sheet dialog that hosts the playlist, with a count label, a cancel button and a
 * RecyclerView. The constructor runs its three steps in order: the content view must be set before
 * the views are looked up, and the views must exist before the cancel listener is attached.
 * Callers attach a button that opens the sheet, then hand over an adapter with loadPlayList, which
 * writes the count and binds the adapter to the list.
 */
package com.dorderex.phoenix.book.pub.ui.audio.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

public class PlayListDialogPresenter {
    /**
     * Passed to setHideable, so a downward swipe cannot hide the sheet.
     */
    private static final boolean HIDE_WHEN_SWIPED_DOWN = false;

    private ViewHolder mHolder;

    private BaseActivity mActivity;
    private BottomSheetDialog mDialog;

    public PlayListDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new BottomSheetDialog(mActivity);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setBtnList(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
            }
        });
    }

    public void loadPlayList(BaseQuickAdapter adapter) {
        // The count reflects the adapter's size at this call only; later changes to the list do
        // not update it.
        String countStr = "(" + adapter.getItemCount() + ")";
        mHolder.tvCount.setText(countStr);
        // Binding here gives the adapter its RecyclerView, which AudioPlayerListAdapter needs to
        // scroll to the playing row.
        adapter.bindToRecyclerView(mHolder.rvMp3);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void onDialogCreated() {
        //设置布局
        mDialog.setContentView(R.layout.dialog_audio_player_list);
        mDialog.setCancelable(true);
        //设置宽度,充满父布局
        if (mDialog.getWindow() != null) {
            int screenHeight = DeviceUtil.getScreenHeight(mActivity);//全屏
            // Height is set to the full screen height, so the sheet window spans the whole screen
            // height.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);//设置宽高
        }
        //获取行为,设置下滑不可隐藏
        View bottomSheet = mDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setHideable(HIDE_WHEN_SWIPED_DOWN);
        }
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.tvCount = mDialog.findViewById(R.id.tv_count);
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_cancel);
        mHolder.rvMp3 = mDialog.findViewById(R.id.rv);
        // The adapter casts the layout manager to LinearLayoutManager when scrolling, so this type
        // must stay in place.
        mHolder.rvMp3.setLayoutManager(new LinearLayoutManager(mActivity));
        mHolder.rvMp3.addItemDecoration(new LineDecoration2(true));
    }

    private void onBindViewHolder() {
        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private static class ViewHolder {
        private TextView tvCount;
        private View btnCancel;

        private RecyclerView rvMp3;
    }
}
