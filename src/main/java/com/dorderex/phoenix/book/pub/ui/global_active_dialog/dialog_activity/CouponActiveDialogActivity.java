/*
 * Dialog-style activity for a coupon campaign: show() launches it with a serializable
 * CouponActiveInfo, onCreate renders the picture, one row per coupon and an optional remark, and
 * the OK button claims the coupons. A claim needs a logged-in user; otherwise LoginPresenter
 * starts login and its own success callback retries the claim. After a successful claim, each
 * row's scene label is changed, the OK button is rewired to open the me tab, and three vip flags
 * of the stored user are updated from the response. Rows are found again by the tags "coupon0",
 * "coupon1" and so on, set when they are built.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.ActiveApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseGlobalDialogActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.dorderex.phoenix.book.pub.model.response.ReceiveCouponResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.adapter.ActiveCouponListAdapter;
import com.szcb.gpsy.R;

/**
 * 优惠券活动浮窗页
 */
public class CouponActiveDialogActivity extends BaseGlobalDialogActivity {
    private ImageView mIvPicture;
    private LinearLayout mLayoutCouponList;
    private View mLayoutRemark;
    private TextView mTvRemark;
    private TextView mBtnOk;

    /**
     * Set from the Intent in showCouponList; requestReceiveCoupon and refreshCouponList read it
     * afterwards.
     */
    private GetFourInOneActiveDialogResponse.CouponActiveInfo mCouponActiveInfo;
    private LoginPresenter mLoginPresenter;

    public static void show(Context context, GetFourInOneActiveDialogResponse.CouponActiveInfo couponActiveInfo) {
        // Null or empty info launches nothing.
        if (couponActiveInfo == null || couponActiveInfo.isEmpty()) return;

        Intent intent = new Intent(context, CouponActiveDialogActivity.class);
        // Passed as a Serializable extra; showCouponList reads it back with getSerializableExtra.
        intent.putExtra("couponActiveInfo", couponActiveInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_coupon_active);

        initViews();
        initLoginPresenter();
        showCouponList();
    }

    private void initViews() {
        mIvPicture = findViewById(R.id.iv_active_picture);
        mLayoutCouponList = findViewById(R.id.layout_coupon_list);
        mLayoutRemark = findViewById(R.id.layout_remark);
        mTvRemark = findViewById(R.id.tv_remark);

        mBtnOk = findViewById(R.id.btn_dialog_ok);
        // Initial label and claim action; refreshCouponList replaces both after a successful
        // claim.
        mBtnOk.setText("免费领取");
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestReceiveCoupon();
            }
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.setLoginCallback(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // Retries the claim on this presenter's own login result, not on the copy that the
                // login broadcast brings to every page.
                if (!isFromBroadcast) {
                    requestReceiveCoupon();
                }
            }
        });
        // Attaches the presenter to this activity under a tag; the extras bundle names this page
        // as the login source, here "CouponActiveDialogActivity".
        mLoginPresenter.addToActivity(this, "loginPresenter");

        Bundle bundle = new Bundle();
        bundle.putString("fromPage", getClass().getSimpleName());
        mLoginPresenter.putExtras(bundle);
    }

    private void showCouponList() {
        mCouponActiveInfo = (GetFourInOneActiveDialogResponse.CouponActiveInfo) getIntent().getSerializableExtra("couponActiveInfo");

        ImageLoader.loadImageInBanner(this, mIvPicture, mCouponActiveInfo.pictureUrl);

        // Rows are built by calling the adapter's getView directly and added to the LinearLayout,
        // so every coupon gets a row and there is no view recycling.
        mLayoutCouponList.removeAllViews();
        ActiveCouponListAdapter adapter = new ActiveCouponListAdapter(this, mCouponActiveInfo.couponList);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, mLayoutCouponList);
            // The tag lets refreshCouponList find the row later, for example the third row is
            // "coupon2".
            view.setTag("coupon" + i);
            mLayoutCouponList.addView(view);
        }

        // A null or empty remark hides the whole remark block.
        if (TextUtils.isEmpty(mCouponActiveInfo.remark)) {
            mLayoutRemark.setVisibility(View.GONE);
        } else {
            mLayoutRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText(mCouponActiveInfo.remark);
        }
    }

    private void requestReceiveCoupon() {
        // Not logged in: start login and stop here; the login callback calls this method again.
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
            return;
        }

        new ActiveApi().receiveCoupon(mCouponActiveInfo.activityId, mCouponActiveInfo.platformType).subscribe(new BaseApi.ObserverAdapter<ReceiveCouponResponse>() {
            @Override
            public void onNext(ReceiveCouponResponse response) {
                // Both the response state and the receive result must be true; otherwise the
                // server message is shown as a toast.
                if (response.state && response.isReceiveSuccess()) {
                    ToastPresenter.show(CouponActiveDialogActivity.this, "领取成功");
                    // Runs before the user check, so the rows and button update even when the
                    // response carries no user.
                    refreshCouponList();

                    if (response.data.user == null) return;

                    // Reads the stored user, overwrites only isVip, isKidVip and isDzCard, then
                    // writes it back; other fields keep their stored values.
                    User user = User.readUser();
                    user.isVip = response.data.user.isVip;
                    user.isKidVip = response.data.user.isKidVip;
                    user.isDzCard = response.data.user.isDzCard;
                    user.writeUser();
                } else {
                    ToastPresenter.show(CouponActiveDialogActivity.this, response.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastPresenter.show(CouponActiveDialogActivity.this, "网络异常");
            }
        });
    }

    private void refreshCouponList() {
        // Indexes match the tags set in showCouponList, because both loops walk the same coupon
        // list.
        for (int i = 0; i < mCouponActiveInfo.couponList.size(); i++) {
            TextView tvScene = mLayoutCouponList.findViewWithTag("coupon" + i).findViewById(R.id.tv_scene);
            tvScene.setText("已领取");
        }

        mBtnOk.setText("去查看");
        // The dialog stays open; the button now leads to the me tab instead of claiming again.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoMeTab(CouponActiveDialogActivity.this);
            }
        });
    }
}
