/*
 * Wraps the JVerification SDK to let the user log in with the phone number of the device itself.
 * The static pair initOnApplication and preLogin runs once at app start: the init callback chains
 * straight into preLogin, and isVerifyEnable later gates every attempt on init having succeeded.
 * Each screen builds an instance with an Activity and gives it its callbacks and network bridge
 * through the setters. startLogin then installs a freshly built UI config and opens the auth page.
 * A success code from that page yields a token, which is handed to the bridge for the server-side
 * login.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键登录
 */

public class OneClickLoginPresenter {

    /**
     * Host activity. It supplies the context for every view, toast and dp conversion built here,
     * and its Application for the enable check.
     */
    private final Activity mActivity;
    /**
     * Receives the login token. It stays null unless set, and then a successful auth is dropped in
     * requestGetPhoneNumber.
     */
    private RequestOneClickLoginNetBridge mOneClickLoginNetBridge;
    /**
     * Read only when initUIConfig runs, so it must be set before startLogin; a later change
     * affects only the next startLogin.
     */
    private JVerifyUIClickCallback mOtherPhoneLoginClickCallback;
    private JVerifyUIClickCallback mWxLoginClickCallback;

    /**
     * 在 Application onCreate 中调用
     */
    public static void initOnApplication(final Application application) {
        // 初始化
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int i, String s) {
                // preLogin is called whatever code init reports, including a failure; neither the
                // code nor the message is inspected.
                preLogin(application);
            }
        });
    }

    /**
     * Asks the SDK to pre-login for the app. The listener ignores the result, so a failed
     * pre-login is reported nowhere.
     */
    private static void preLogin(Application application) {
        // 预登录
        JVerificationInterface.preLogin(application, 3000, new PreLoginListener() {
            @Override
            public void onResult(int i, String s) {

            }
        });
    }

    /**
     * 判断是否可以一键登录
     *
     * @return 可以一键登录返回true，反之返回false
     */
    public static boolean isVerifyEnable(Application application) {

        // Init is checked first so that checkVerifyEnable is never consulted before init has
        // reported success; if init failed or has not finished, the answer is false.
        boolean isInitSuccess = JVerificationInterface.isInitSuccess();
        if (!isInitSuccess) {
            return false;
        }

        return JVerificationInterface.checkVerifyEnable(application);
    }

    public OneClickLoginPresenter(Activity context) {
        this.mActivity = context;
    }

    public void setOneClickLoginNetBridge(RequestOneClickLoginNetBridge oneClickLoginNetBridge) {
        this.mOneClickLoginNetBridge = oneClickLoginNetBridge;
    }

    public void setOtherPhoneLoginClickCallback(JVerifyUIClickCallback otherPhoneLoginClickCallback) {
        this.mOtherPhoneLoginClickCallback = otherPhoneLoginClickCallback;
    }

    public void setWxLoginClickCallback(JVerifyUIClickCallback wxLoginClickCallback) {
        mWxLoginClickCallback = wxLoginClickCallback;
    }

    public void init() {

    }

    /**
     * Returns silently when one-click login is unavailable, so a caller that needs a fallback must
     * call isVerifyEnable itself. The UI config is installed before loginAuth so that the page
     * opened there uses it, and a new config is built on every call.
     */
    public void startLogin() {

        boolean verifyEnable = isVerifyEnable(mActivity.getApplication());
        if (!verifyEnable) {
            // 不能够一键登录
            return;
        }
        // 设置授权页面
        setLoginAuthUI();
        // 拉取授权页面
        loginAuth();
    }

    /**
     * Builds the auth page and agreement page config from scratch on each call. The custom views
     * come first (the other-number button, the return arrow, and the loading dot with its
     * animation), then the two agreement entries, then the chained builder settings. Colors are
     * ARGB ints, e.g. 0xff333333 is opaque dark grey.
     */
    private JVerifyUIConfig initUIConfig() {

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        // 其他手机号登录按钮
        TextView btnOtherPhone = getBtnOtherPhone();

        // 协议页返回按钮
        ImageView imageReturnBtn = new ImageView(mActivity);
        imageReturnBtn.setImageResource(R.drawable.back);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, so the rule is switched on. The 15 dp left margin goes
        // through dp2Pix.
        rl.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rl.setMargins(dp2Pix(mActivity, 15), 0, 0, 0);
        imageReturnBtn.setLayoutParams(rl);

        // loading加载图片及动画效果
        ImageView iv = new ImageView(mActivity);
        iv.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams parmes = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parmes.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(parmes);
        Animation loadingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.umcsdk_anim_loading);

        PrivacyBean userCountryBean = new PrivacyBean("用户协议", "http://h5.reader.example/pages/agreement", "和");
        PrivacyBean privacyBean = new PrivacyBean("隐私政策", "http://h5.reader.example/pages/privacy", "、");
        List<PrivacyBean> privacyBeanList = new ArrayList<>();
        privacyBeanList.add(userCountryBean);
        privacyBeanList.add(privacyBean);

        // The image path settings take resource names as strings ("back", "logo", "cb_checked"),
        // unlike the R.drawable ids used for the custom views. The Y offsets grow 50, 140, 170,
        // 254, so the logo, number, slogan and login button stack in that order. The privacy nav
        // color 0x00000000 has alpha 0 and is fully transparent. The hint toast is created here
        // from mActivity, once per config.
        builder
                // 状态栏
                .setStatusBarDarkMode(true) // 深色字体
                .setStatusBarTransparent(true) // 透明状态栏
                // 功能栏
                .setNavTransparent(true)
                .setNavReturnImgPath("back")
                // logo
                .setLogoWidth(76)
                .setLogoHeight(76)
                .setLogoImgPath("logo")
                // 号码栏
                .setNumberColor(0xff333333)
                .setNumberSize(20)
                .setNumberTextBold(false)
                // 运营商标语
                .setSloganTextColor(0xff666666)
                .setSloganTextSize(14)
                // 登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffd14360)
                .setLogBtnImgPath("app_bg_btn_accent3")
                .setLogBtnWidth(314)
                .setLogBtnHeight(46)
                // 协议栏
                .setPrivacyText("我已阅读", "并授权悦读星球获得本机号码")
                .setPrivacyNameAndUrlBeanList(privacyBeanList)
                .setAppPrivacyColor(0xff999999, 0xffd14360)
                .setPrivacyTextSize(13)
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyState(false) // 默认不勾选
                .setUncheckedImgPath("cb_unchecked")
                .setCheckedImgPath("cb_checked")
                .setPrivacyCheckboxSize(17)
                .setPrivacyTextCenterGravity(true)
                // 没有勾选协议栏的提示
                .enableHintToast(true, Toast.makeText(mActivity, "请先同意下方协议", Toast.LENGTH_SHORT))

                // logo偏移量
                .setLogoOffsetY(50)
                // 号码偏移量
                .setNumFieldOffsetY(140)
                // 标语偏移量
                .setSloganOffsetY(170)
                // 一键登录按钮偏移量
                .setLogBtnOffsetY(254)
                // 勾选框与协议栏偏移量
                .setPrivacyOffsetY(35)
                .setPrivacyOffsetX(15)

                // 设置协议界面样式
                // 状态栏
                .setPrivacyStatusBarTransparent(true)
                .setPrivacyStatusBarDarkMode(true)
                // 功能栏
                .setPrivacyNavColor(0x00000000)
                .setPrivacyNavReturnBtn(imageReturnBtn)
                .setPrivacyNavTitleTextColor(0xff000000)
                .setPrivacyNavTitleTextSize(20)
                .setAppPrivacyNavTitle1("用户协议")
                .setAppPrivacyNavTitle2("隐私政策")
                // Loading
                .setLoadingView(iv, loadingAnim)
                // 其他手机号登录栏位置
                .addCustomView(btnOtherPhone, false, mOtherPhoneLoginClickCallback);


        return builder.build();
    }

    /**
     * Builds the other-number text button in code. Its text size is given in dip units, and its
     * top margin is converted by dp2Pix, so both scale with screen density.
     */
    private TextView getBtnOtherPhone() {
        TextView btnOtherPhone = new TextView(mActivity);
        btnOtherPhone.setText("其他手机号登录");
        btnOtherPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        btnOtherPhone.setTextColor(0xff222222);
        btnOtherPhone.setIncludeFontPadding(false);
        btnOtherPhone.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parames.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The margin is counted from the top of the parent: at density 2.0 it is 350 * 2.0 + 0.5 =
        // 700.5, cast to 700 px.
        parames.topMargin = dp2Pix(mActivity, 350);
        btnOtherPhone.setLayoutParams(parames);

        return btnOtherPhone;
    }

    private void setLoginAuthUI() {

        // Rebuilding here picks up the current values of the callback fields each time login
        // starts.
        JVerifyUIConfig uiConfig = initUIConfig();

        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }

    private void loginAuth() {

        // Two listeners are passed. The first handles the token result; the second receives auth
        // page events and does nothing with them.
        JVerificationInterface.loginAuth(mActivity, true, new VerifyListener() {

            @Override
            public void onResult(int code, String loginToken, String operator) {

                // Only code 6000 forwards the token. Every other code ends here, with no callback
                // to the caller.
                if (code == 6000) {
                    // 获取loginToken成功
                    requestGetPhoneNumber(loginToken);

                }
            }

        }, new AuthPageEventListener() {

            @Override
            public void onEvent(int i, String s) {

            }

        });
    }

    /**
     * Without a bridge the token is discarded, so setOneClickLoginNetBridge must be called before
     * startLogin.
     */
    private void requestGetPhoneNumber(String loginToken) {

        if (mOneClickLoginNetBridge != null) {

            mOneClickLoginNetBridge.oneClickLogin(loginToken);

        }

    }

    /**
     * Converts dp to px, rounding half up. For example, 15 dp at density 2.75 gives 41.25 + 0.5 =
     * 41.75, cast to 41. If reading the display metrics throws, the dp value is returned unscaled.
     */
    private int dp2Pix(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Callback for the server step. The implementer gets the token from a successful auth and
     * performs the actual login with it.
     */
    public interface RequestOneClickLoginNetBridge {

        /**
         * 服务器一键登录
         *
         * @param loginToken loginToken
         */
        void oneClickLogin(String loginToken);

    }
}
