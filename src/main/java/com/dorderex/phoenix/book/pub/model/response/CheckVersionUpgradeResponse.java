/*
 * Carries the version upgrade answer and spreads its extra flags into local state. After a
 * non-empty response, each of the three sync methods on data writes one part. VIP fields go into
 * the stored User, the gray flag goes through GrayPresenter, and the mini-program store flag goes
 * under its own preference key, which readIsStoreWxMiniProgram reads later.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.GrayPresenter;
import com.dorderex.phoenix.book.pub.common.Spreader;
import com.dorderex.phoenix.book.pub.model.domain.AppUpgradeInfo;
import com.dorderex.phoenix.book.pub.model.domain.User;

/**
 * 检查版本升级
 */
public class CheckVersionUpgradeResponse extends BaseResponse {

    public ExAppUpgradeInfo data;

    public boolean isEmpty() {
        return data == null;
    }

    /**
     * 数据定义，自带了父版本升级属性
     */
    public static class ExAppUpgradeInfo extends AppUpgradeInfo {

        public String goodsAlias;
        public String shopMallPath;
        public boolean isVip;
        public boolean isKidVip;
        public boolean vipShow;
        public boolean isGray;
        public long vipId;

        /**
         * 同步VIP信息到用户信息
         */
        public void syncVipInfo() {
            // Logged-out users are skipped; passing this check means a stored record with a token
            // was just read, so readUser below is expected to find a user to update.
            if (!User.isLogin()) {
                return;
            }
            User user = User.readUser();
            user.isVip = isVip;
            user.isKidVip = isKidVip;
            user.vipId = vipId;
            user.vipShow = vipShow;
            user.goodsAlias = goodsAlias;
            // Only these five VIP fields are overwritten; the rest of the stored record, such as
            // the token, is kept.
            user.writeUser();
        }

        /**
         * 同步是否是灰度参与用户
         */
        public void syncIsGray() {
            GrayPresenter.writeIsGray(isGray);
        }

        /**
         * 同步版本商店是否是微信小程序模式
         */
        public void syncIsStoreWxMiniProgram() {
            // Only the exact string "1" turns the mode on; null, "0" or any other value writes
            // false.
            writeIsStoreWxMiniProgram("1".equals(shopMallPath));
        }
    }

    private final static String KEY_IS_STORE_WX_MINI_PROGRAM = "is_store_wx_mini_program";

    /**
     * 检查版本商店是否属于微信小程序模式
     */
    public static boolean readIsStoreWxMiniProgram() {
        // Returns false until a value has been written.
        return Spreader.getSp().getBoolean(KEY_IS_STORE_WX_MINI_PROGRAM, false);
    }

    /**
     * 写入版本商店是否是微信小程序模式
     */
    public static void writeIsStoreWxMiniProgram(boolean isStoreWxMiniProgram) {
        if (Spreader.edit() != null) {
            Spreader.edit().putBoolean(KEY_IS_STORE_WX_MINI_PROGRAM, isStoreWxMiniProgram);
            Spreader.edit().apply();
        }
    }
}
