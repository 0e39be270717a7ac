package com.dorderex.phoenix.book.pub.ui.me.order;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetTwoConfigUrlResponse;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

/**
 * One list with three tabs; each order type has its own presenter, and all three draw into the
 * same RecyclerView.
 */
public class MyOrderListActivity extends BaseActivity {

    private RecyclerView mRvOrderList;
    private MagicIndicator mMagicIndicator;

    private int mCurrentType;

    private VipOrderPresenter mVipOrderPresenter;
    private RechargeOrderPresenter mRechargeOrderPresenter;
    private ConsumeOrderPresenter mConsumeOrderPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_order_list);
        initViews();
        initVipOrderPresenter();
        initRechargeOrderPresenter();
        initConsumeOrderPresenter();
        // Runs last because tab selection calls refreshData, which needs all three presenters to
        // exist.
        initOrderTypePresenter();
    }

    @Override
    protected void initToolbar(final ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("我的订单");
        toolbarPresenter.showBackButton();

        HomeApi api = new HomeApi();
        api.getTwoConfigUrl().subscribe(new BaseApi.PubObserver<GetTwoConfigUrlResponse>(this) {
            @Override
            public void onSuccess(final GetTwoConfigUrlResponse response) {
                super.onSuccess(response);
                // The "实物订单" button is added only when the config response is non-empty; on
                // failure the toolbar keeps just the title and back button.
                if (!response.isEmpty()) {
                    toolbarPresenter.setRightTextButton("实物订单", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.gotoH5(MyOrderListActivity.this, response.data.my);
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mRvOrderList = findViewById(R.id.rv);
        mRvOrderList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initVipOrderPresenter() {
        mVipOrderPresenter = new VipOrderPresenter(this);
        mVipOrderPresenter.setRvOrderList(mRvOrderList);
    }

    private void initRechargeOrderPresenter() {
        mRechargeOrderPresenter = new RechargeOrderPresenter(this);
        mRechargeOrderPresenter.setRvOrderList(mRvOrderList);
    }

    private void initConsumeOrderPresenter() {
        mConsumeOrderPresenter = new ConsumeOrderPresenter(this);
        mConsumeOrderPresenter.setRvOrderList(mRvOrderList);
    }

    private void initOrderTypePresenter() {
        TypePresenter.createTypePresenter(this, TypePresenter.Type.ORDER, mMagicIndicator,
                new TypePresenter.OnMagicIndicatorChangerListener() {
                    @Override
                    public void onSelected(int position) {
                        // The tab position is used as the order type, so tab order must match the
                        // mapping in refreshData. Any other position loads nothing.
                        mCurrentType = position;
                        refreshData();
                    }
                });
    }

    // 1: vip orders, 2: recharge orders, 3: consume orders
    private void refreshData() {
        if (mCurrentType == 1) {
            mVipOrderPresenter.requestData();
        } else if (mCurrentType == 2) {
            mRechargeOrderPresenter.requestData();
        } else if (mCurrentType == 3) {
            mConsumeOrderPresenter.requestData();
        }
    }
}
