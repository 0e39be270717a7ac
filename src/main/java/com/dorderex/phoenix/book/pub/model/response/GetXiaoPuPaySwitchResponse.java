/*
 * Carries a server payment switch and stores it as a boolean preference. syncIsXiaoPuPayUse writes
 * true only when pufaPayOn is exactly "1", and readIsXiaoPuPayUse returns the stored value, or
 * false if it was never written.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.Spreader;

public class GetXiaoPuPaySwitchResponse extends BaseResponse{
    private static final String KEY_IS_XIAO_PU_PAY_USE = "is_xiao_pu_pay_use";

    public XiaoPuPaySwitch data;

    public boolean isEmpty() {
        return null == data;
    }

    public static boolean readIsXiaoPuPayUse(){
        return Spreader.getSp().getBoolean(KEY_IS_XIAO_PU_PAY_USE, false);
    }

    public static void writeIsXiaoPuPayUse(boolean isXiaoPuPayUse){
        // With no editor available the write is skipped, so later reads return the earlier or
        // default value.
        if (null != Spreader.edit()){
            Spreader.edit().putBoolean(KEY_IS_XIAO_PU_PAY_USE, isXiaoPuPayUse);
            Spreader.edit().apply();
        }
    }

    public static class XiaoPuPaySwitch{
        public String pufaPayOn;

        public void syncIsXiaoPuPayUse(){
            // Any value other than "1", including null, is stored as false.
            GetXiaoPuPaySwitchResponse.writeIsXiaoPuPayUse("1".equals(pufaPayOn));
        }
    }
}
