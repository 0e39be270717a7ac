/*
 * Shows the new-comer coupon package as a dialog that the user can only claim, not yet receive.
 * The coupon data arrives either serialized in the launching intent or, when that is null or
 * empty, from ActiveApi.getNewComerPackage. The root layout is made visible only once coupon data
 * exists, and the body's background and height follow the coupon count. Tapping OK sends a
 * logged-out user to login through LoginPresenter, whose success callback just closes this dialog.
 * A logged-in new comer is handed on to NewComerPackageShowDialogActivity and this dialog closes.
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
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPackageResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.adapter.NewComerPackageCouponListAdapter;
import com.szcb.gpsy.R;

public class NewComerPackageReceiveDialogActivity extends BaseGlobalDialogActivity {

    /**
     * 新人专享-只领取页面
     */
    private View mLayoutRoot;
    private View mLayoutBody;
    private RecyclerView mRvCoupon;
    private GetFourInOneActiveDialogResponse.CouponActiveInfo mCouponActiveInfo;
    private LoginPresenter mLoginPresenter;

    /**
     * Returns without starting anything when the info is null or empty, so the activity is never
     * opened with an unusable extra by this overload.
     */
    public static void show(Context context, GetFourInOneActiveDialogResponse.CouponActiveInfo couponActiveInfo) {
        if (couponActiveInfo == null || couponActiveInfo.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, NewComerPackageReceiveDialogActivity.class);
        intent.putExtra("couponActiveInfo", couponActiveInfo);
        context.startActivity(intent);
    }

    /**
     * Starts with no extra, so initOrRequestData reads null and falls back to the server request.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, NewComerPackageReceiveDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before initOrRequestData, because with intent data showCouponList
        // runs at once and needs mLayoutBody and mRvCoupon; the presenter is built before any OK
        // tap can call loginIntercept.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_new_comer_package);
        initViews();
        initLoginPresenter();
        initOrRequestData();
    }

    private void initViews() {
        mLayoutRoot = findViewById(R.id.layout_root);
        mLayoutBody = findViewById(R.id.layout_body);
        mRvCoupon = findViewById(R.id.rv_coupon);
        mRvCoupon.setLayoutManager(new LinearLayoutManager(this));
        TextView btnOk = findViewById(R.id.btn_dialog_ok);
        btnOk.setText("免费领取");
        // OK does not claim anything here; it only routes through gotoNewComerPackageShow.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNewComerPackageShow();
            }
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * On login success the dialog only finishes, so the user does not reach the show page in that
     * step.
     */
    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.setLoginCallback(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                finish();
            }
        });
        mLoginPresenter.addToActivity(this, "loginPresenter");
        Bundle bundle = new Bundle();
        // Passes this class's simple name as "fromPage", "NewComerPackageReceiveDialogActivity",
        // to whatever the presenter opens.
        bundle.putString("fromPage", getClass().getSimpleName());
        mLoginPresenter.putExtras(bundle);
    }

    private void initOrRequestData() {
        mCouponActiveInfo = (GetFourInOneActiveDialogResponse.CouponActiveInfo) getIntent().getSerializableExtra("couponActiveInfo");
        if (mCouponActiveInfo == null || mCouponActiveInfo.isEmpty()) {
            requestNewComerPackage();
        } else {
            mLayoutRoot.setVisibility(View.VISIBLE);
            showCouponList();
        }
    }

    /**
     * Asynchronous; until onNext or onError runs, the dialog has no coupon data and the root is
     * not made visible by this class.
     */
    private void requestNewComerPackage() {
        new ActiveApi()
                .getNewComerPackage()
                .subscribe(new BaseApi.ObserverAdapter<GetNewComerPackageResponse>() {
                    @Override
                    public void onNext(GetNewComerPackageResponse getNewComerPackageResponse) {
                        // An empty response hides the root and finishes, so no empty dialog is
                        // left on screen.
                        if (!getNewComerPackageResponse.isEmpty()) {
                            mCouponActiveInfo = getNewComerPackageResponse.data;
                            mLayoutRoot.setVisibility(View.VISIBLE);
                            showCouponList();
                        } else {
                            mLayoutRoot.setVisibility(View.GONE);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The request failed, so close without ever showing the dialog.
                        finish();
                    }
                });
    }

    /**
     * Picks background and height from the list size: 5 coupons gives new_comer_bg_3 at 538dp, 2
     * gives 439dp, 1 gives 345dp. With 0 coupons the background and height are left unchanged, yet
     * the adapter is still set with the empty list.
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

        // Uses the adapter's default style, while the show dialog calls setShowStyle(true) on the
        // same adapter type.
        NewComerPackageCouponListAdapter couponListAdapter = new NewComerPackageCouponListAdapter(mCouponActiveInfo.couponList);
        mRvCoupon.setAdapter(couponListAdapter);
    }

    /**
     * Three outcomes: logged out triggers loginIntercept; logged in and a new comer opens the show
     * dialog and finishes. Logged in but not a new comer does nothing, and the dialog stays open.
     */
    private void gotoNewComerPackageShow() {
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
        } else if (User.isNewComer()) {
            // The simple name passed here is what makes isFromReceive true in
            // NewComerPackageShowDialogActivity.show.
            NewComerPackageShowDialogActivity.show(this, getClass().getSimpleName());
            finish();
        }
    }
}
