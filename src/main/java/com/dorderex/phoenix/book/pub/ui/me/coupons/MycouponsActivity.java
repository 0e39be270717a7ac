/*
 * Shows the user's coupons split into tabs and offers a link to the coupons still waiting to be
 * received. The tab index from TypePresenter becomes the list type: each selection stores it,
 * passes it to MyCouponsPresenter and reloads the list. Only tab 1 makes a second request for type
 * 4 coupons, whose count fills the receive banner; the other tabs hide the banner. Returning from
 * CouponsListToReceiveActivity reloads both the list and the banner, since coupons may have been
 * claimed there.
 */
package com.dorderex.phoenix.book.pub.ui.me.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetCouponsListResponse;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

/**
 * description:我的优惠券列表
 */

public class MycouponsActivity extends BaseActivity {

    private MagicIndicator mMagicIndicator;
    private RelativeLayout mRlReceive;
    private TextView mTvCouponsCount;
    private Button mBtnReceive;
    private RecyclerView mRvCouponsList;

    private EmptyPresenter mEmptyPresenter;
    private MyCouponsPresenter mMyCouponsPresenter;

    /**
     * Holds the selected tab index, which is sent unchanged to getCouponsList as the type.
     */
    private int mCurrentType;

    /**
     * Request code used to recognise the return from the receive screen in onActivityResult.
     */
    private static final int RECEIVE_COUPONS_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_mycoupons);
        initViews();
        initEmptyPresenter();
        initCouponsPresenter();
        // No request is made here; loading happens when the indicator reports a selected tab.
        initCouponsTypePresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("我的优惠券");
        toolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mRlReceive = findViewById(R.id.rl_receive);
        mTvCouponsCount = findViewById(R.id.tv_coupons_count);
        mBtnReceive = findViewById(R.id.btn_receive);
        mRvCouponsList = findViewById(R.id.rv);
        mRvCouponsList.setLayoutManager(new LinearLayoutManager(this));

        mBtnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MycouponsActivity.this, CouponsListToReceiveActivity.class);
                // Started for a result so that onActivityResult refreshes this screen when the
                // user comes back.
                startActivityForResult(intent, RECEIVE_COUPONS_CODE);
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
    }

    private void initCouponsTypePresenter() {
        TypePresenter.createTypePresenter(this, TypePresenter.Type.COUPON, mMagicIndicator, new TypePresenter.OnMagicIndicatorChangerListener() {
            @Override
            public void onSelected(int position) {
                // The type must be stored before requestData runs, because requestData reads
                // mCurrentType to pick the list.
                mCurrentType = position;
                mMyCouponsPresenter.setType(position);
                requestData();
                // Index 1 is the type the adapter treats as usable, so only that tab shows how
                // many coupons are left to receive.
                if (1 == position) {
                    getCouponsList();
                } else {
                    mRlReceive.setVisibility(View.GONE);
                } //end if
            }
        });
    }

    private void requestData() {
        showLoadingDialog();
        new SystemApi().getCouponsList(mCurrentType).subscribe(new BaseApi.PubObserver<GetCouponsListResponse>(this) {
            @Override
            public void onSuccess(GetCouponsListResponse getCouponsListResponse) {
                super.onSuccess(getCouponsListResponse);
                if (getCouponsListResponse.isEmpty()) {
                    mEmptyPresenter.showEmptyView(mRvCouponsList);
                } else {
                    // The presenter's list adapter is rebuilt on every successful load, using the
                    // type set in onSelected.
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
        // The retry listener repeats requestData for the type that is selected at the moment of
        // the tap.
        mEmptyPresenter.showErrorView(mRvCouponsList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
    }

    private void getCouponsList() {
        // Type 4 is the receivable list, and only its size is used here; for example, 3 entries
        // give the text "还有3张优惠券未领取".
        new SystemApi().getCouponsList(4).subscribe(new BaseApi.PubObserver<GetCouponsListResponse>(this) {
            @Override
            public void onSuccess(GetCouponsListResponse getCouponsListResponse) {
                super.onSuccess(getCouponsListResponse);
                if (getCouponsListResponse.isEmpty()) {
                    mRlReceive.setVisibility(View.GONE);
                } else {
                    mRlReceive.setVisibility(View.VISIBLE);
                    mTvCouponsCount.setText("还有" + getCouponsListResponse.data.size() + "张优惠券未领取");
                } //end if
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed count request hides the banner.
                mRlReceive.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so both lists refresh whenever the receive screen
        // returns, whatever its result code.
        if (requestCode == RECEIVE_COUPONS_CODE) {
            requestData();
            getCouponsList();
        } //end if
    }
}
