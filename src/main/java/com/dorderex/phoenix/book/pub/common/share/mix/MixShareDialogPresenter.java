/*
 * Builds a full-screen share dialog when constructed and reports which share target the user taps
 * as an integer scene code. The constructor creates the dialog, sets its content view, looks up
 * the views into a holder and attaches click listeners, in that order. show() uses the share type
 * to pick which panels are visible, then shows the dialog. Share buttons close the dialog before
 * calling the listener. The open-image button switches the open dialog from the web panel to the
 * poster and image panel in place.
 */
package com.dorderex.phoenix.book.pub.common.share.mix;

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
 * @Description 图文混合的分享菜单
 */
public class MixShareDialogPresenter {
    /**
     * Scene codes passed to OnItemClickListener: 0 to 3 come from the web panel buttons and 5 to 9
     * from the image panel buttons. The open-image button changes panels without calling the
     * listener.
     */
    public static final int SHARE_SCENE_WEB_WX = 0;
    public static final int SHARE_SCENE_WEB_FRIENDS_CIRCLE = 1;
    public static final int SHARE_SCENE_WEB_QQ = 2;
    public static final int SHARE_SCENE_WEB_WEIBO = 3;
    public static final int SHARE_SCENE_OPEN_IMAGE = 4;

    public static final int SHARE_SCENE_IMAGE_WX = 5;
    public static final int SHARE_SCENE_IMAGE_FRIENDS_CIRCLE = 6;
    public static final int SHARE_SCENE_IMAGE_QQ = 7;
    public static final int SHARE_SCENE_IMAGE_WEIBO = 8;
    public static final int SHARE_SCENE_IMAGE_LOCAL = 9;

    /**
     * Layout modes read by show(): MIX shows the web panel plus the open-image button, WEB shows
     * the web panel alone, and IMAGE shows the poster with the image panel.
     */
    public static final int SHARE_TYPE_MIX = 0;
    public static final int SHARE_TYPE_WEB = 1;
    public static final int SHARE_TYPE_IMAGE = 2;

    private ViewHolder mHolder;
    private AppCompatDialog mDialog;
    private BaseActivity mActivity;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Defaults to MIX, so show() works without a setShareType call. A value other than the three
     * types matches no case in show(), and the panels keep whatever visibility they last had.
     */
    private int mShareType = SHARE_TYPE_MIX;

    /**
     * The order matters: view lookup needs the content view already set, and listener binding
     * needs the filled holder. Because of this, every setter below can use mHolder as soon as the
     * constructor returns.
     */
    public MixShareDialogPresenter(BaseActivity activity) {
        this.mActivity = activity;
        mDialog = new AppCompatDialog(activity);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    /**
     * Opens the dialog when the given view is clicked, but skips show()'s switch, so the panels
     * keep the visibility left by the layout or by an earlier show() call.
     */
    public void init(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
            }
        });
    }

    public void setShareType(int shareType) {
        this.mShareType = shareType;
    }

    /**
     * GONE removes the tips view from the layout rather than just hiding it, so the space it took
     * is freed.
     */
    public void setTipsEnable(boolean enable) {
        mHolder.tvTips.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The poster is only visible in IMAGE mode or after the open-image button is tapped, but it
     * can be loaded at any time.
     */
    public void setPosterImage(String url) {
        ImageLoader.loadSmallImage(mActivity, mHolder.ivPoster, url);
    }

    public void show() {
        switch (mShareType) {
            case SHARE_TYPE_MIX:
                mHolder.ivPoster.setVisibility(View.GONE);
                mHolder.layoutShareWeb.setVisibility(View.VISIBLE);
                mHolder.layoutShareImage.setVisibility(View.GONE);
                mHolder.btnOpenImage.setVisibility(View.VISIBLE);
                break;
            case SHARE_TYPE_WEB:
                mHolder.ivPoster.setVisibility(View.GONE);
                mHolder.layoutShareWeb.setVisibility(View.VISIBLE);
                mHolder.layoutShareImage.setVisibility(View.GONE);
                mHolder.btnOpenImage.setVisibility(View.GONE);
                break;
            case SHARE_TYPE_IMAGE:
                mHolder.ivPoster.setVisibility(View.VISIBLE);
                mHolder.layoutShareWeb.setVisibility(View.GONE);
                mHolder.layoutShareImage.setVisibility(View.VISIBLE);
                mHolder.btnOpenImage.setVisibility(View.GONE);
                break;
        }

        // Panel visibility is set before the dialog appears, so the user never sees the previous
        // mode.
        mDialog.show();
    }

    /**
     * Sizes the poster at a fixed 340 by 492 dp, converted to pixels with the app's dp2px. The
     * layout params object is changed in place.
     */
    public void setInviteImageBg() {
        ViewGroup.LayoutParams layoutParams = mHolder.ivPoster.getLayoutParams();
        layoutParams.width = (int) FidelityApp.getInstance().dp2px(340);
        layoutParams.height = (int) FidelityApp.getInstance().dp2px(492);
    }

    /**
     * Stretches the poster to the screen width and keeps a 375:550 ratio. For a 1080 px wide
     * screen the height is 1080 * 550 / 375 = 1584 px. Multiplying before the integer division
     * keeps the precision.
     */
    public void setAchievementsImageBg() {
        ViewGroup.LayoutParams layoutParams = mHolder.ivPoster.getLayoutParams();
        layoutParams.width = FidelityApp.getInstance().getScreenWidth();
        layoutParams.height = FidelityApp.getInstance().getScreenWidth() * 550 / 375;

        // Replaces the transparent window background set in onDialogCreated with an opaque light
        // colour; the alpha byte is ff. The null check guards the case where the dialog has no
        // window.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xfff3f4fa));
        }
    }

    private void onDialogCreated() {
        // -- 分享
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_share_mix);
        mDialog.setCancelable(true);
        if (mDialog.getWindow() != null) {
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen. The
            // fully transparent background lets the layout draw its own backdrop.
            mDialog.getWindow().setLayout(-1, -1);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    /**
     * Each view is looked up once in dialog_share_mix. If an ID is absent, its field is null and
     * binding the listener for it in onBindViewHolder throws.
     */
    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.layoutPoster = mDialog.findViewById(R.id.layout_poster);
        mHolder.layoutShareWeb = mDialog.findViewById(R.id.layout_share_web);
        mHolder.layoutShareImage = mDialog.findViewById(R.id.layout_share_image);

        mHolder.ivPoster = mDialog.findViewById(R.id.iv_poster);
        mHolder.tvTips = mDialog.findViewById(R.id.tv_tips);

        mHolder.btnWebWxFriends = mDialog.findViewById(R.id.btn_web_wx_friends);
        mHolder.btnWebWxFriendsCircle = mDialog.findViewById(R.id.btn_web_wx_friends_circle);
        mHolder.btnWebQQ = mDialog.findViewById(R.id.btn_web_qq);
        mHolder.btnWebWeibo = mDialog.findViewById(R.id.btn_web_weibo);
        mHolder.btnOpenImage = mDialog.findViewById(R.id.btn_open_image);

        mHolder.btnImageWxFriends = mDialog.findViewById(R.id.btn_image_wx_friends);
        mHolder.btnImageWxFriendsCircle = mDialog.findViewById(R.id.btn_image_wx_friends_circle);
        mHolder.btnImageQQ = mDialog.findViewById(R.id.btn_image_qq);
        mHolder.btnImageWeibo = mDialog.findViewById(R.id.btn_image_weibo);
        mHolder.btnImageLocal = mDialog.findViewById(R.id.btn_image_local);
    }

    private void onBindViewHolder() {
        // Tapping the poster area closes the dialog without notifying the listener.
        mHolder.layoutPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mHolder.btnWebWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the callback runs second. If no listener is set, the
                // tap only closes the dialog; the other share buttons below follow the same
                // pattern.
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_WEB_WX);
                }
            }
        });
        mHolder.btnWebWxFriendsCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_WEB_FRIENDS_CIRCLE);
                }
            }
        });
        mHolder.btnWebQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_WEB_QQ);
                }
            }
        });
        mHolder.btnWebWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_WEB_WEIBO);
                }
            }
        });
        mHolder.btnOpenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here. Only the poster and the two panels change, and the
                // open-image button keeps its current visibility.
                mHolder.ivPoster.setVisibility(View.VISIBLE);
                mHolder.layoutShareWeb.setVisibility(View.GONE);
                mHolder.layoutShareImage.setVisibility(View.VISIBLE);
            }
        });

        mHolder.btnImageWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_IMAGE_WX);
                }
            }
        });
        mHolder.btnImageWxFriendsCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_IMAGE_FRIENDS_CIRCLE);
                }
            }
        });
        mHolder.btnImageQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_IMAGE_QQ);
                }
            }
        });
        mHolder.btnImageWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_IMAGE_WEIBO);
                }
            }
        });
        mHolder.btnImageLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SHARE_SCENE_IMAGE_LOCAL);
                }
            }
        });
    }

    /**
     * Caches the dialog's views so that show() and the setters avoid repeated lookups. Only
     * ivPoster is typed as ImageView, because ImageLoader needs it; the rest are used only for
     * visibility and clicks.
     */
    private static class ViewHolder {
        private View layoutPoster;
        private View tvTips;
        private View layoutShareWeb;
        private View layoutShareImage;
        private ImageView ivPoster;

        private View btnWebWxFriends;
        private View btnWebWxFriendsCircle;
        private View btnWebQQ;
        private View btnWebWeibo;
        private View btnOpenImage;

        private View btnImageWxFriends;
        private View btnImageWxFriendsCircle;
        private View btnImageQQ;
        private View btnImageWeibo;
        private View btnImageLocal;
    }

    /**
     * Receives one of the SHARE_SCENE codes after the dialog has already been dismissed.
     */
    public interface OnItemClickListener {
        void onItemClick(int scene);
    }
}
