/*
 * Reads and writes the once-only flag for the trial-end login prompt in the preferences reached
 * through Spreader, under one key that reads as false until it is first written.
 */
package com.dorderex.phoenix.book.pub.ui.audio.trial;

import com.dorderex.phoenix.book.pub.common.Spreader;

public class TrialEndToLoginSpreader {

    private static final String KEY_TRIAL_END_TO_LOGIN = "trial_end_to_login";

    public static boolean readTrialEndToLogin() {
        return Spreader.getSp().getBoolean(KEY_TRIAL_END_TO_LOGIN, false);
    }

    public static void writeTrialEndToLogin(boolean trialEndToLogin) {
        // When Spreader gives no editor, the write is skipped without any error.
        if (Spreader.edit() != null) {
            Spreader.edit().putBoolean(KEY_TRIAL_END_TO_LOGIN, trialEndToLogin);
            Spreader.edit().apply();
        }
    }

}
