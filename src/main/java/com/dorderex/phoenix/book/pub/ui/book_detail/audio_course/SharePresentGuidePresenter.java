/*
 * Decides whether to show the share-present guide and tracks it while it is on screen. The
 * activity feeds two flags: couldSharePresent from the loaded detail, and the scene flag from
 * pager scrolling. showGuideView also requires that this instance has shown no guide yet and that
 * shared preferences hold no earlier record. Dismissing the guide writes that record, so after one
 * dismissal the guide does not appear again while the stored key stays set. Meanwhile mIsShowing
 * lets onBackPressed swallow back.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.audio_course;

import android.view.View;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.Spreader;
import com.dorderex.phoenix.book.pub.widget.guide_view.Guide;
import com.dorderex.phoenix.book.pub.widget.guide_view.GuideBuilder;

public class SharePresentGuidePresenter {

    private static final String KEY_SHARE_PRESENT_GUIDE = "share_present_guide";

    private boolean mCouldSharePresent;
    private boolean mIsInSharePresentGuideScene;
    /**
     * Counts shows in this instance; any value above 0 blocks further shows.
     */
    private int mShowTimes;

    private BaseActivity mActivity;

    private Guide mGuide;

    private boolean mIsShowing;

    public SharePresentGuidePresenter(BaseActivity activity) {
        mCouldSharePresent = false;
        mIsInSharePresentGuideScene = false;
        mIsShowing = false;

        mActivity = activity;
    }

    public void setCouldSharePresent(boolean couldSharePresent) {
        mCouldSharePresent = couldSharePresent;
    }

    public void setInSharePresentGuideScene(boolean inSharePresentGuideScene) {
        mIsInSharePresentGuideScene = inSharePresentGuideScene;
    }

    public void showGuideView(View targetView) {
        if (targetView == null) {
            return;
        }

        if (!couldShowGuideView()) {
            return;
        }

        // Counted before the guide is built, so a second call is rejected even if this guide is
        // never dismissed.
        mShowTimes++;

        GuideBuilder builder = new GuideBuilder();
        // Auto-dismiss and outside touches are off, so in this code the component's button is what
        // calls dismiss.
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setHighTargetGraphStyle(GuideBuilder.GRAPH_STYLE_CIRCLE)
                .setOverlayTarget(false)
                .setAutoDismiss(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                mIsShowing = true;
            }

            @Override
            public void onDismiss() {
                // The record is written on dismissal, not on show, so a guide that is never
                // dismissed leaves no record and may appear again on a later visit.
                writeHasShowSharePresentGuide();
                mIsShowing = false;
            }
        });

        SharePresentGuideComponent component = new SharePresentGuideComponent();
        component.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mGuide is read at click time, after createGuide below has assigned it.
                mGuide.dismiss();
            }
        });
        builder.addComponent(component);

        mGuide = builder.createGuide();
        mGuide.setShouldCheckLocInWindow(true);
        mGuide.show(mActivity);
    }

    private boolean couldShowGuideView() {
        return mCouldSharePresent
                && mIsInSharePresentGuideScene
                && mShowTimes == 0
                && !readHasShowSharePresentGuide();
    }

    public boolean onBackPressed() {
        if (mIsShowing) {
            return true;
        }

        return false;
    }

    /*=========================== 是否曾展示过 ===============================*/

    private static boolean readHasShowSharePresentGuide() {
        return Spreader.getSp().getBoolean(KEY_SHARE_PRESENT_GUIDE, false);
    }

    private static void writeHasShowSharePresentGuide() {
        // Writes only when an editor is available; otherwise the guide stays unrecorded.
        if (Spreader.edit() != null) {
            Spreader.edit().putBoolean(KEY_SHARE_PRESENT_GUIDE, true);
            Spreader.edit().commit();
        }
    }
}
