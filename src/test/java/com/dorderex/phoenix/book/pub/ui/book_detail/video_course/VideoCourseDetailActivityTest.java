/*
 * Signs in, opens the course channel's video course and follows two of its chapters. The trial
 * chapter goes into the video player until the end-of-trial message shows; after backing out, a
 * paid chapter goes straight to the cashier. The two dialog cancels are needed before the course
 * list can be tapped.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.video_course;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.cashier.CashierActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.video.VideoPlayerActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** A paid video course's chapters: the trial chapter plays up to its trial's end, a paid one asks for payment. */
public class VideoCourseDetailActivityTest extends HostTestBase {

    @Test
    public void trialChapterPlaysToItsTrialEndAndPaidChapterShowsThePayGate() {
        login("13910100001");
        startApp();
        tap(R.id.btn_course);
        tap(R.id.btn_dialog_cancel); // the gift offered to a new user
        tap(R.id.btn_dialog_cancel); // and its coupons
        tap("摄影入门视频课");
        tap("目录");

        tap("认识相机");
        assertTrue(mHost.top() instanceof VideoPlayerActivity);
        tap(R.id.btn_retry); // on the mobile network
        assertTrue(mHost.waitFor(() -> shows("试看已结束，购买后可观看完整视频"))); // played 3 s of the 5 s chapter

        mHost.back();
        tap("构图基础");
        assertTrue(mHost.top() instanceof CashierActivity);
    }
}
