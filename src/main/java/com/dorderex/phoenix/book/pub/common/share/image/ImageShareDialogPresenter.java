/*
 * Builds a full-screen, untitled share dialog that shows a poster image above a row of share
 * buttons, and reports which button was tapped as an integer scene code. The constructor sets up
 * the window, looks up every view and wires the click handlers, in that order, so each setter can
 * rely on the holder being filled. Each share button first dismisses the dialog and then passes
 * its SHARE_SCENE_ code to the listener set through setOnItemClickListener. Callers load the
 * poster with setPosterImage and open the dialog with show, or through a view passed to init.
 */
package com.dorderex.phoenix.book.pub.common.share.image;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.szcb.gpsy.R;

/**
 * 使用说明：
 * 1. 实例化
 * 2. 设置海报
 * 3. 设置setTipsEnable(boolean enable)是否展示“文字区域”
 * 4. 可按需设置setLocalEnable(boolean enable)去掉保存到本地的入口
 */
public class ImageShareDialogPresenter {

    /**
     * Scene codes handed to OnItemClickListener.onItemClick. Each button bound in onBindViewHolder
     * sends exactly one of these values, and callers compare against them.
     */
    public static final int SHARE_SCENE_WX = 0;
    public static final int SHARE_SCENE_FRIENDS_CIRCLE = 1;
    public static final int SHARE_SCENE_QQ = 2;
    public static final int SHARE_SCENE_WEIBO = 3;
    public static final int SHARE_SCENE_LOCAL = 4;

    private BaseActivity mActivity;

    private AppCompatDialog mDialog;
    private ViewHolder mHolder;

    private OnItemClickListener mOnItemClickListener;

    /**
     * The order of these calls matters: findViewById on the dialog only finds views after
     * setContentView has run in onDialogCreated, and binding needs the filled holder.
     */
    public ImageShareDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);

        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setLocalEnable(boolean enable) {
        setLocalEnable(enable, false);
    }

    /**
     * Turning local saving off hides the poster image as well as the save button. The window
     * background is replaced on every call, with the opaque colour 0xFFF3F4FA when the flag is set
     * and colour 0, which is fully transparent, otherwise. When enabled, the poster height is
     * converted from dp to pixels, for example 520 dp with the flag and 492 dp without. When
     * disabled, the height is left as it was.
     */
    public void setLocalEnable(boolean enable, boolean isBlackFadedBackground) {
        mHolder.ivPoster.setVisibility(enable ? View.VISIBLE : View.GONE);
        mHolder.btnLocal.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(isBlackFadedBackground ? 0xFFF3F4FA : 0));
        }
        if (enable) {
            mHolder.ivPoster.getLayoutParams().height = (int) FidelityApp.getInstance().dp2px(isBlackFadedBackground ? 520.0 : 492.0);
        }
    }

    public void setTipsEnable(boolean enable) {
        mHolder.tvTips.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Loads the image at the given URL into the poster view; it does not open the dialog.
     */
    public void setPosterImage(String shareImageUrl) {
        ImageLoader.loadSmallImage(mActivity, mHolder.ivPoster, shareImageUrl);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Binds the given view so that every tap opens this dialog. Any click listener the view
     * already had is replaced.
     */
    public void init(View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
            }
        });
    }

    /**
     * The no-title feature has to be requested before setContentView, which is why it comes first.
     * The window then fills the screen with a transparent background, so only the layout draws
     * what is visible.
     */
    private void onDialogCreated() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_image_share);
        mDialog.setCancelable(true);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Each lookup assumes dialog_image_share contains the id; a missing id would leave that field
     * null.
     */
    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.layoutPoster = mDialog.findViewById(R.id.layout_poster);
        mHolder.ivPoster = mDialog.findViewById(R.id.iv_poster);
        mHolder.tvTips = mDialog.findViewById(R.id.tv_tips);
        mHolder.btnWxFriends = mDialog.findViewById(R.id.btn_wx_friends);
        mHolder.btnWxFriendsCircle = mDialog.findViewById(R.id.btn_wx_friends_circle);
        mHolder.btnQQ = mDialog.findViewById(R.id.btn_qq);
        mHolder.btnWeibo = mDialog.findViewById(R.id.btn_weibo);
        mHolder.btnLocal = mDialog.findViewById(R.id.btn_local);
    }

    private void onBindViewHolder() {
        // Tapping the poster area only closes the dialog and does not notify the listener.
        mHolder.layoutPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Every share button dismisses first and then reports its scene code. With no listener
        // set, the tap only closes the dialog.
        mHolder.btnWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_WX);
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
        mHolder.btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_QQ);
                }
            }
        });
        mHolder.btnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_WEIBO);
                }
            }
        });
        mHolder.btnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_LOCAL);
                }
            }
        });
    }

    /**
     * Keeps the views found in onCreateViewHolder so setters and handlers don't search the tree
     * again. Most fields are plain View because only visibility and clicks are used on them.
     */
    private static class ViewHolder {
        private View layoutPoster;
        private ImageView ivPoster;
        private View tvTips;
        private View btnWxFriends;
        private View btnWxFriendsCircle;
        private View btnQQ;
        private View btnWeibo;
        private View btnLocal;
    }

    /**
     * Despite the parameter name, the value received is one of the SHARE_SCENE_ codes, not a list
     * index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
