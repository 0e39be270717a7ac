/*
 * Shows the coupons that can be applied to one checkout item and hands the user's pick back to the
 * caller as the activity result. onCreate sets up the views, the empty-state presenter and
 * MyCouponsPresenter, then requests the list for the goodsType and goodsId intent extras. A
 * non-empty reply is drawn by the presenter in its pay mode. Tapping a coupon, or tapping the "use
 * no coupon" row, makes the presenter set the result and finish this activity.
 */
package com.dorderex.phoenix.book.pub.ui.me.coupons;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetCouponsListResponse;
import com.szcb.gpsy.R;

/**
 * description:待支付的优惠券列表
 */

public class CouponsListToPayActivity extends BaseActivity {

    private RecyclerView mRvCouponsList;
    private RelativeLayout mRlUnuseCoupons;
    /**
     * Check icon of the "use no coupon" row; it is handed to the presenter so that picking a real
     * coupon resets it to unchecked.
     */
    private ImageView mIvSelect;

    private EmptyPresenter mEmptyPresenter;
    private MyCouponsPresenter mMyCouponsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_coupons_list_to_pay);
        // Views must exist before the presenters are built, because they receive the RecyclerView
        // and the icon; requestData runs last because its callbacks use both presenters.
        initViews();
        initEmptyPresenter();
        initCouponsPresenter();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("我的优惠券");
        toolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRlUnuseCoupons = findViewById(R.id.rl_unuse_coupons);
        mIvSelect = findViewById(R.id.iv_select);
        mRvCouponsList = findViewById(R.id.rv);
        mRvCouponsList.setLayoutManager(new LinearLayoutManager(this));
        mRlUnuseCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks "no coupon" as chosen; setUnUsed then clears any list selection and
                // finishes with an empty discount and id -1.
                mIvSelect.setImageDrawable(ContextCompat.getDrawable(CouponsListToPayActivity.this, R.drawable.checked));
                mMyCouponsPresenter.setUnUsed();
            }
        });
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(this);
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.COUPONS);
        mEmptyPresenter.onFindViews();
    }

    private void initCouponsPresenter() {
        mMyCouponsPresenter = new MyCouponsPresenter(this);
        mMyCouponsPresenter.setRv(mRvCouponsList);
        mMyCouponsPresenter.setSelectImageForPay(mIvSelect);
    }

    private void requestData() {
        showLoadingDialog();
        // Both extras default to 0 when the caller omitted them, and they are sent to the server
        // unchanged.
        int goodsType = getIntent().getIntExtra("goodsType", 0);
        long goodsId = getIntent().getLongExtra("goodsId", 0L);
        new SystemApi().getCheckoutCouponList(goodsType, goodsId).subscribe(new BaseApi.PubObserver<GetCouponsListResponse>(this) {
            @Override
            public void onSuccess(GetCouponsListResponse getCouponsListResponse) {
                super.onSuccess(getCouponsListResponse);
                if (getCouponsListResponse.isEmpty()) {
                    mEmptyPresenter.showEmptyView(mRvCouponsList);
                    // With nothing to choose from, the "no coupon" row is hidden along with the
                    // list.
                    mRlUnuseCoupons.setVisibility(View.GONE);
                } else {
                    mRlUnuseCoupons.setVisibility(View.VISIBLE);
                    mMyCouponsPresenter.showCouponsListForPayAfterGetData(getCouponsListResponse.data, null);
                } //end if
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
