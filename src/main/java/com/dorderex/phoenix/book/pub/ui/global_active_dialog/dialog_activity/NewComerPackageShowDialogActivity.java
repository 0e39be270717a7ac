/*
 * Claims the new-comer coupon package and then shows what was received. show() starts the activity
 * only for a new comer; otherwise it merely toasts, and only when the caller is the receive
 * dialog. onCreate first fetches the package to get its activityId, then calls receiveMajorCoupon
 * with it. On success it reveals the coupon list and writes the new membership flags into the
 * locally stored User. Any empty package, failed claim or network error hides the root and
 * finishes. Toasts appear only when mIsFromReceive is set, and the OK button's role depends on the
 * "isFromCouponActive" extra.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.ActiveApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseGlobalDialogActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPackageResponse;
import com.dorderex.phoenix.book.pub.model.response.ReceiveCouponResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.adapter.NewComerPackageCouponListAdapter;
import com.szcb.gpsy.R;

public class NewComerPackageShowDialogActivity extends BaseGlobalDialogActivity {

    /**
     * 新人专享-领取并展示页面
     */
    private View mLayoutRoot;
    private View mLayoutBody;
    private RecyclerView mRvCoupon;
    private GetFourInOneActiveDialogResponse.CouponActiveInfo mCouponActiveInfo;
    private boolean mIsFromReceive; //是否是从领取页跳转过来

    /**
     * Matches the caller by literal simple class names, so renaming either caller class silently
     * turns its flag false. A null fromClassName gives false for both because equals is called on
     * the literal. Example: the receive dialog passes "NewComerPackageReceiveDialogActivity",
     * giving isFromReceive true and isFromCouponActive false.
     */
    public static void show(Context context, String fromClassName) {
        boolean isFromReceive = "NewComerPackageReceiveDialogActivity".equals(fromClassName);
        boolean isFromCouponActive = "CouponActiveDialogActivity".equals(fromClassName);
        if (User.isNewComer()) {
            Intent intent = new Intent(context, NewComerPackageShowDialogActivity.class);
            intent.putExtra("isFromReceive", isFromReceive);
            intent.putExtra("isFromCouponActive", isFromCouponActive);
            context.startActivity(intent);
        } else {
            // A non-new comer from any other caller gets no feedback at all.
            if (isFromReceive) {
                ToastPresenter.show(context, "你已是老用户，请参加其他活动吧");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_new_comer_package);
        initViews();
        requestNewComerPackage();
    }

    private void initViews() {
        mLayoutRoot = findViewById(R.id.layout_root);
        mLayoutBody = findViewById(R.id.layout_body);
        mRvCoupon = findViewById(R.id.rv_coupon);
        mRvCoupon.setLayoutManager(new LinearLayoutManager(this));
        TextView btnOk = findViewById(R.id.btn_dialog_ok);
        // From the coupon-active dialog OK only closes. From anywhere else OK opens the Me tab via
        // Router, and this activity is not finished by that click.
        if (getIntent().getBooleanExtra("isFromCouponActive", false)) {
            btnOk.setText("知道了");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btnOk.setText("去查看");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.gotoMeTab(NewComerPackageShowDialogActivity.this);
                }
            });
        }
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestNewComerPackage() {
        // Read before the first request so that every later callback, including
        // closeOnNetworkError, sees the final value.
        mIsFromReceive = getIntent().getBooleanExtra("isFromReceive", false);
        new ActiveApi()
                .getNewComerPackage()
                .subscribe(new BaseApi.ObserverAdapter<GetNewComerPackageResponse>() {
                    @Override
                    public void onNext(GetNewComerPackageResponse getNewComerPackageResponse) {
                        // The package must arrive first because requestReceiveCoupon reads
                        // mCouponActiveInfo.activityId.
                        if (!getNewComerPackageResponse.isEmpty()) {
                            mCouponActiveInfo = getNewComerPackageResponse.data;
                            requestReceiveCoupon();
                        } else {
                            mLayoutRoot.setVisibility(View.GONE);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeOnNetworkError();
                    }
                });
    }

    /**
     * Counts as a successful claim only when both response.state and isReceiveSuccess() hold;
     * either one false takes the failure branch.
     */
    private void requestReceiveCoupon() {
        new ActiveApi()
                .receiveMajorCoupon(mCouponActiveInfo.activityId)
                .subscribe(new BaseApi.ObserverAdapter<ReceiveCouponResponse>() {
                    @Override
                    public void onNext(ReceiveCouponResponse response) {
                        if (response.state && response.isReceiveSuccess()) {
                            // The root becomes visible only after the claim succeeds, so a failed
                            // claim never shows the coupon list.
                            mLayoutRoot.setVisibility(View.VISIBLE);
                            showCouponList();
                            if (mIsFromReceive) {
                                ToastPresenter.show(NewComerPackageShowDialogActivity.this, "领取成功");
                            }
                            //直接修改本地用户数据
                            User user = User.readUser();
                            // Clears the new-comer flag and copies the VIP flags from
                            // response.data.user, then persists them with writeUser.
                            user.isActivityNewcomer = false;
                            user.isVip = response.data.user.isVip;
                            user.isKidVip = response.data.user.isKidVip;
                            user.isDzCard = response.data.user.isDzCard;
                            user.writeUser();
                        } else {
                            // The server's own msg is shown as the failure text, again only for
                            // the receive flow.
                            if (mIsFromReceive) {
                                ToastPresenter.show(NewComerPackageShowDialogActivity.this, response.msg);
                            }
                            mLayoutRoot.setVisibility(View.GONE);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeOnNetworkError();
                    }
                });
    }

    /** A request failed: told when the user asked for the gift, then the dialog closes unseen. */
    private void closeOnNetworkError() {
        if (mIsFromReceive) {
            ToastPresenter.show(this, "网络异常");
        }
        mLayoutRoot.setVisibility(View.GONE);
        finish();
    }

    /**
     * Same size-to-layout mapping as the receive dialog: 3 or more coupons gives 538dp, 2 gives
     * 439dp, 1 gives 345dp, 0 leaves the layout unchanged. The only difference is
     * setShowStyle(true) on the adapter.
     */
    private void showCouponList() {
        int couponsSize = mCouponActiveInfo.couponList.size();
        if (couponsSize >= 3) {
            mLayoutBody.setBackgroundResource(R.drawable.new_comer_bg_3);
            mLayoutBody.getLayoutParams().height = (int) FidelityApp.getInstance().dp2px(538);
        } else if (couponsSize == 2) {
            mLayoutBody.setBackgroundResource(R.drawable.new_comer_bg_2);
            mLayoutBody.getLayoutParams().height = (int) FidelityApp.getInstance().dp2px(439);
        } else if (couponsSize == 1) {
            mLayoutBody.setBackgroundResource(R.drawable.new_comer_bg_1);
            mLayoutBody.getLayoutParams().height = (int) FidelityApp.getInstance().dp2px(345);
        }

        NewComerPackageCouponListAdapter couponListAdapter = new NewComerPackageCouponListAdapter(mCouponActiveInfo.couponList);
        couponListAdapter.setShowStyle(true);
        mRvCoupon.setAdapter(couponListAdapter);
    }
}
