/*
 * Goes from the app start through the kids' entrance to the to-sleep list and taps play-all. It
 * then waits on the shared audio delegate from AudioPlayerService until it plays, checks the first
 * story's catalog name, and waits until the first row's Lottie view has loaded an animation.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The kids' to-sleep list: playing all plays its stories in order, the playing row marked by its animation. */
public class KidToSleepActivityTest extends HostTestBase {

    @Test
    public void playAllPlaysTheFirstStoryWithItsRowAnimated() {
        startApp();
        tap(R.id.btn_kid);
        tap(R.id.btn_dialog_cancel); // the gift offered to a new user
        tap(R.id.btn_to_sleep);
        tap(R.id.btn_play);

        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        // Playback starts asynchronously, so waitFor lets the app run until isPlaying holds
        // instead of asserting it at once.
        assertTrue(mHost.waitFor(audio::isPlaying));
        assertEquals("小星星", audio.getCurrentMp3().catalogName); // the most listened sleep story first
        RecyclerView rv = view(R.id.rv);
        // getChildAt(0) is the first row on screen; a loaded composition means its playing
        // animation has been set.
        assertTrue(mHost.waitFor(() -> ((LottieAnimationView) rv.getChildAt(0).findViewById(R.id.iv_type)).getComposition() != null));
    }
}
