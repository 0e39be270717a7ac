/*
 * Lists coupons the user has not yet received and lets each one be claimed from its row. It
 * fetches type 4 and gives the same value to MyCouponsPresenter, so the adapter labels rows for
 * receiving and a button tap sends the receive request. A failed load swaps in an error view whose
 * tap repeats the request.
 */
package com.dorderex.phoenix.book.pub.ui.me.coupons;

import android.os.Bundle;
import android.view.View;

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
 * description:待领取的优惠券列表
 */

public class CouponsListToReceiveActivity extends BaseActivity {

    private RecyclerView mRvCouponsList;

    private EmptyPresenter mEmptyPresenter;
    private MyCouponsPresenter mMyCouponsPresenter;

    /**
     * Type code sent both to the list request and to the presenter; 4 is the value the presenter
     * and adapter treat as claimable.
     */
    private int mCurrentType = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_coupons_list_to_receive);
        initViews();
        initEmptyPresenter();
        initCouponsPresenter();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("优惠券");
        toolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvCouponsList = findViewById(R.id.rv);
        mRvCouponsList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(this);
        // Unlike the other coupon screens, no setEmpty call comes before onFindViews here.
        mEmptyPresenter.onFindViews();
    }

    private void initCouponsPresenter() {
        mMyCouponsPresenter = new MyCouponsPresenter(this);
        mMyCouponsPresenter.setRv(mRvCouponsList);
        mMyCouponsPresenter.setType(mCurrentType);
    }

    private void requestData() {
        showLoadingDialog();
        new SystemApi().getCouponsList(mCurrentType).subscribe(new BaseApi.PubObserver<GetCouponsListResponse>(this) {
            @Override
            public void onSuccess(GetCouponsListResponse getCouponsListResponse) {
                super.onSuccess(getCouponsListResponse);
                if (getCouponsListResponse.isEmpty()) {
                    // On an empty reply the empty view replaces the list and the presenter is not
                    // touched, so no adapter is created.
                    mEmptyPresenter.showEmptyView(mRvCouponsList);
                } else {
                    mMyCouponsPresenter.showCouponsListAfterGetData(getCouponsListResponse.data, null);
                } //end if
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showErrorView();
            }
        });
    }

    private void showErrorView() {
        // The retry listener calls requestData again, which reopens the loading dialog and can
        // reach this method once more if the request fails again.
        mEmptyPresenter.showErrorView(mRvCouponsList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
