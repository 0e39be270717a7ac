/*
 * Wraps the map returned by the Alipay SDK, keeping only the resultStatus, result and memo
 * entries. isSuccess compares the status with a fixed success code.
 */
package com.dorderex.phoenix.book.pub.common.alipay;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private static final String PAY_SUCCESS = "9000";

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map or missing keys leave the fields null, and a null status makes isSuccess false;
     * any other keys are ignored.
     */
    public PayResult(Map<String, String> rawResult) {

        if(rawResult == null) {
            return ;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }

    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }


    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * TextUtils.equals accepts null, so an unset status simply yields false.
     */
    public boolean isSuccess() {
        return TextUtils.equals(resultStatus, PAY_SUCCESS);
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
