/*
 * Stores one boolean flag in the Spreader preferences, which GlobalActiveDialogPresenter sets to
 * true once a new-comer package dialog has been shown. Reading it gives false until it has been
 * written. Writing does nothing when Spreader.edit() returns null.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter;

import com.dorderex.phoenix.book.pub.common.Spreader;

public class UserNewComerPackageRecordSpreader {

    private static final String KEY_USER_NEW_COMER_PACKAGE_RECORD = "user_new_comer_package_record";

    public static boolean readUserNewComerPackageRecord() {
        return Spreader.getSp().getBoolean(KEY_USER_NEW_COMER_PACKAGE_RECORD, false);
    }

    public static void writeUserNewComerPackageRecord(boolean newComerPackageRecord) {
        if (Spreader.edit() != null) {
            Spreader.edit().putBoolean(KEY_USER_NEW_COMER_PACKAGE_RECORD, newComerPackageRecord);
            Spreader.edit().apply();
        }
    }
}
