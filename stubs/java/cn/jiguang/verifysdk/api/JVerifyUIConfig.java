// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.JVerifyUIConfig); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权页的界面设置：各项设置按名称存放，自定义控件连同是否点击后关闭授权页和点击回调依次存放。
 */
public class JVerifyUIConfig {

    private final Map<String, Object[]> mSettings;
    private final List<Object[]> mCustomViews;

    private JVerifyUIConfig(Builder builder) {
        mSettings = Collections.unmodifiableMap(new HashMap<>(builder.mSettings));
        mCustomViews = Collections.unmodifiableList(new ArrayList<>(builder.mCustomViews));
    }

    public static class Builder {

        private final Map<String, Object[]> mSettings = new HashMap<>();
        private final List<Object[]> mCustomViews = new ArrayList<>();

        /**
         * Each setter only records its arguments under a name, and a later call replaces an
         * earlier one. Nothing here reads them back, whereas the SDK draws its authorization page
         * from them.
         */
        private Builder set(String name, Object... values) {
            mSettings.put(name, values);
            return this;
        }

        public Builder setStatusBarDarkMode(boolean dark) { return set("statusBarDarkMode", dark); }
        public Builder setStatusBarTransparent(boolean transparent) { return set("statusBarTransparent", transparent); }
        public Builder setNavTransparent(boolean transparent) { return set("navTransparent", transparent); }
        public Builder setNavReturnImgPath(String imgPath) { return set("navReturnImgPath", imgPath); }
        public Builder setLogoWidth(int width) { return set("logoWidth", width); }
        public Builder setLogoHeight(int height) { return set("logoHeight", height); }
        public Builder setLogoImgPath(String imgPath) { return set("logoImgPath", imgPath); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setNumberTextBold(boolean bold) { return set("numberTextBold", bold); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setSloganTextSize(int size) { return set("sloganTextSize", size); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setLogBtnImgPath(String imgPath) { return set("logBtnImgPath", imgPath); }
        public Builder setLogBtnWidth(int width) { return set("logBtnWidth", width); }
        public Builder setLogBtnHeight(int height) { return set("logBtnHeight", height); }
        public Builder setPrivacyText(String before, String after) { return set("privacyText", before, after); }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) { return set("privacyBeans", new ArrayList<>(beans)); }
        public Builder setAppPrivacyColor(int baseColor, int nameColor) { return set("appPrivacyColor", baseColor, nameColor); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setPrivacyWithBookTitleMark(boolean withMark) { return set("privacyWithBookTitleMark", withMark); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setUncheckedImgPath(String imgPath) { return set("uncheckedImgPath", imgPath); }
        public Builder setCheckedImgPath(String imgPath) { return set("checkedImgPath", imgPath); }
        public Builder setPrivacyCheckboxSize(int size) { return set("privacyCheckboxSize", size); }
        public Builder setPrivacyTextCenterGravity(boolean center) { return set("privacyTextCenterGravity", center); }
        public Builder enableHintToast(boolean enable, Toast toast) { return set("hintToast", enable, toast); }
        public Builder setLogoOffsetY(int offset) { return set("logoOffsetY", offset); }
        public Builder setNumFieldOffsetY(int offset) { return set("numFieldOffsetY", offset); }
        public Builder setSloganOffsetY(int offset) { return set("sloganOffsetY", offset); }
        public Builder setLogBtnOffsetY(int offset) { return set("logBtnOffsetY", offset); }
        public Builder setPrivacyOffsetY(int offset) { return set("privacyOffsetY", offset); }
        public Builder setPrivacyOffsetX(int offset) { return set("privacyOffsetX", offset); }
        public Builder setPrivacyStatusBarTransparent(boolean transparent) { return set("privacyStatusBarTransparent", transparent); }
        public Builder setPrivacyStatusBarDarkMode(boolean dark) { return set("privacyStatusBarDarkMode", dark); }
        public Builder setPrivacyNavColor(int color) { return set("privacyNavColor", color); }
        public Builder setPrivacyNavReturnBtn(View view) { return set("privacyNavReturnBtn", view); }
        public Builder setPrivacyNavTitleTextColor(int color) { return set("privacyNavTitleTextColor", color); }
        public Builder setPrivacyNavTitleTextSize(int size) { return set("privacyNavTitleTextSize", size); }
        public Builder setAppPrivacyNavTitle1(String title) { return set("appPrivacyNavTitle1", title); }
        public Builder setAppPrivacyNavTitle2(String title) { return set("appPrivacyNavTitle2", title); }
        public Builder setLoadingView(View view, Animation animation) { return set("loadingView", view, animation); }

        /**
         * Views are only listed in call order. In the SDK each view is placed on the authorization
         * page, and a tap runs its callback and closes the page when finishAuthPage is true.
         */
        public Builder addCustomView(View view, boolean finishAuthPage, JVerifyUIClickCallback callback) {
            mCustomViews.add(new Object[]{view, finishAuthPage, callback});
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
