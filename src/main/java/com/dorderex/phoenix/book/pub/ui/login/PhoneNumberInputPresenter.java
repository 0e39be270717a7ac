/*
 * Holds a fragment's phone EditText and validates it: the trimmed text must be non-empty and must
 * match REGULAR_PHONE_NUMBER, with a different toast for each failure. setEtPhoneNumber must be
 * called before either method, since both read that field.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.text.TextUtils;
import android.widget.EditText;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.szcb.gpsy.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberInputPresenter {

    /**
     * Exactly 11 digits with a leading 1: "1" followed by ten digits passes, while ten digits in
     * total or a leading 2 fails. Both anchors force a full-string match.
     */
    public static final String REGULAR_PHONE_NUMBER = "^1\\d{10}$";

    private BaseFragment mFragment;
    private EditText mEtPhoneNumber;

    public PhoneNumberInputPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setEtPhoneNumber(EditText etPhoneNumber) {
        mEtPhoneNumber = etPhoneNumber;
    }

    public boolean isPhoneNumberOk() {
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(getPhoneNumber())) {
            ToastPresenter.show(mEtPhoneNumber.getContext(), R.string.toast_login_phone_empty);
            return false;
        }
        Pattern pattern = Pattern.compile(REGULAR_PHONE_NUMBER);
        Matcher matcher = pattern.matcher(getPhoneNumber());
        if (!matcher.matches()) {
            ToastPresenter.show(mEtPhoneNumber.getContext(), R.string.toast_login_phone_error);
            return false;
        }
        return true;
    }

    public String getPhoneNumber() {
        return mEtPhoneNumber.getText().toString().trim();
    }
}
