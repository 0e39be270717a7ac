/*
 * Builds a bottom-sheet dialog from the share layout and reports which share button was tapped to
 * one optional listener. The constructor does all setup in a fixed order: set the content view,
 * then look up the buttons, then wire their clicks. show() or a click on the view given to init()
 * opens the sheet. Each share button closes the sheet first and then passes its scene code to the
 * listener. The cancel button only closes the sheet.
 */
package com.dorderex.phoenix.book.pub.common.share.web_page;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public class WebPageShareDialogPresenter {
    private static final boolean HIDE_WHEN_SWIPED_DOWN = false;
    /**
     * Scene codes passed to OnItemClickListener.onItemClick: 0 for the friends button and 1 for
     * the friends-circle button.
     */
    public static final int SHARE_SCENE_FRIENDS = 0;
    public static final int SHARE_SCENE_FRIENDS_CIRCLE = 1;

    private BaseActivity mActivity;
    private BottomSheetDialog mDialog;
    private ViewHolder mHolder;
    private OnItemClickListener mOnItemClickListener;

    public WebPageShareDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new BottomSheetDialog(activity);
        // The order matters. onDialogCreated inflates the layout, so the lookups in
        // onCreateViewHolder can find the buttons. onBindViewHolder then needs the holder that
        // onCreateViewHolder fills.
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Any number of trigger views can be wired this way. Each one opens the same dialog instance.
     */
    public void init(View triggerView) {
        triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
            }
        });
    }

    private void onDialogCreated() {
        mDialog.setContentView(R.layout.dialog_share);
        mDialog.setCancelable(true);
        if (mDialog.getWindow() != null) {
            // Sizes the dialog window to the full screen height in pixels and the full parent
            // width.
            int h = DeviceUtil.getScreenHeight(mActivity);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }

        // design_bottom_sheet is the container that BottomSheetDialog wraps around the content. If
        // it is not found, the sheet keeps its default hideable setting.
        View bottomSheetView = mDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetView == null) {
            return;
        }
        // A downward drag cannot hide the sheet. Because the dialog is cancelable, back and
        // outside touches still close it.
        BottomSheetBehavior.from(bottomSheetView).setHideable(false);
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.btnWxFriends = mDialog.findViewById(R.id.btn_wx_friends);
        mHolder.btnWxFriendsCircle = mDialog.findViewById(R.id.btn_wx_friends_circle);
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_cancel);
    }

    private void onBindViewHolder() {
        mHolder.btnWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs. It closes even when no listener is
                // set.
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_FRIENDS);
                }
            }
        });

        mHolder.btnWxFriendsCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_FRIENDS_CIRCLE);
                }
            }
        });

        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private static class ViewHolder {
        private View btnWxFriends;
        private View btnWxFriendsCircle;
        private View btnCancel;
    }

    public interface OnItemClickListener {
        /**
         * selection is SHARE_SCENE_FRIENDS or SHARE_SCENE_FRIENDS_CIRCLE.
         */
        void onItemClick(int selection);
    }
}
