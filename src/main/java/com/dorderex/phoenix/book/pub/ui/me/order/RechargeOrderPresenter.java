package com.dorderex.phoenix.book.pub.ui.me.order;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetOrderListResponse;

import java.util.ArrayList;

/**
 * Loads and shows recharge orders in the shared order RecyclerView.
 */
public class RechargeOrderPresenter {

    private RecyclerView mRvOrderList;
    private EmptyPresenter mEmptyPresenter;

    private BaseActivity mActivity;
    private RechargeOrderListAdapter mAdapter;

    public RechargeOrderPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setRvOrderList(RecyclerView rvOrderList) {
        mRvOrderList = rvOrderList;
        initEmptyPresenter();
    }

    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<>());
        }
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(mActivity);
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.ORDER);
        mEmptyPresenter.onFindViews();
    }

    public void requestData() {
        // Only this presenter's adapter is cleared, and only when it has loaded before.
        clear();
        mActivity.showLoadingDialog();
        SystemApi systemApi = new SystemApi();
        // order list type 1: recharge orders
        systemApi.getOrderList(1).subscribe(new BaseApi.PubObserver<GetOrderListResponse>(mActivity) {
            @Override
            public void onSuccess(GetOrderListResponse response) {
                super.onSuccess(response);
                if (response.isEmpty()) {
                    mEmptyPresenter.showEmptyView(mRvOrderList);
                } else {
                    // Rows are not clickable; no item listener is set.
                    mAdapter = new RechargeOrderListAdapter(response.data);
                    mRvOrderList.setAdapter(mAdapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showErrorView();
            }
        });
    }

    private void showErrorView() {
        mEmptyPresenter.showErrorView(mRvOrderList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }
}
