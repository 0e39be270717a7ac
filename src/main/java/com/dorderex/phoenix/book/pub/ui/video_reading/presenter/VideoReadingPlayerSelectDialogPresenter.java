/*
 * Builds a bottom-sheet dialog holding a three-column grid for choosing a video from the play
 * list. The constructor sets the content, then looks up views, then wires the cancel button. That
 * order matters because view lookups need the content view. Callers then pass in an adapter with
 * loadPlayList and toggle the dialog with show and dismiss.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public class VideoReadingPlayerSelectDialogPresenter {

    private BaseActivity mActivity;
    private BottomSheetDialog mDialog;

    private ViewHolder mHolder;

    /**
     * Passed to setHideable, so swiping down cannot hide the sheet; it still closes through the
     * cancel button or as a cancelable dialog.
     */
    private static final boolean HIDE_WHEN_SWIPED_DOWN = false;

    public VideoReadingPlayerSelectDialogPresenter(BaseActivity activity) {
        this.mActivity = activity;
        this.mDialog = new BottomSheetDialog(activity);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    private static class ViewHolder {
        private View btnCancel;
        private RecyclerView rvMp4;
    }

    public void loadPlayList(BaseQuickAdapter adapter) {
        // The adapter attaches itself to the dialog's grid. It works any time after construction,
        // before or after show.
        adapter.bindToRecyclerView(mHolder.rvMp4);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void onDialogCreated() {
        mDialog.setContentView(R.layout.dialog_video_reading_player_select);
        mDialog.setCancelable(true);
        if (mDialog.getWindow() != null) {
            int height = DeviceUtil.getScreenHeight(mActivity);
            // The window height is set to the full screen height reported by DeviceUtil.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        // design_bottom_sheet is the Material container inside BottomSheetDialog, and it can only
        // be found after setContentView.
        View bottomSheet = mDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null){
            BottomSheetBehavior.from(bottomSheet).setHideable(HIDE_WHEN_SWIPED_DOWN);
            // Sets a peek height of 570dp, converted to pixels, so the collapsed sheet shows that
            // much of the grid.
            BottomSheetBehavior.from(bottomSheet).setPeekHeight((int) FidelityApp.getInstance().dp2px(570));
        }
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_cancel);
        mHolder.rvMp4 = mDialog.findViewById(R.id.rv);

        mHolder.rvMp4.setLayoutManager(new GridLayoutManager(mActivity, 3));
    }

    private void onBindViewHolder() {
        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
