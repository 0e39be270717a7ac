package com.dorderex.phoenix.book.pub.ui.me.order;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Order;
import com.dorderex.phoenix.book.pub.model.response.GetOrderListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads and shows consume orders in a RecyclerView that the activity shares with the other order
 * presenters.
 */
public class ConsumeOrderPresenter {

    private RecyclerView mRvOrderList;
    private EmptyPresenter mEmptyPresenter;

    private BaseActivity mActivity;
    private ConsumeOrderListAdapter mAdapter;

    public ConsumeOrderPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Also creates the empty presenter, so this must be called before requestData.
     */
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
        // Empties this presenter's own adapter before loading, so stale rows do not stay visible
        // while the request runs.
        clear();
        mActivity.showLoadingDialog();
        SystemApi systemApi = new SystemApi();
        // order list type 2: consume orders
        systemApi.getOrderList(2).subscribe(new BaseApi.PubObserver<GetOrderListResponse>(mActivity) {
            @Override
            public void onSuccess(GetOrderListResponse response) {
                super.onSuccess(response);
                if (response.isEmpty()) {
                    mEmptyPresenter.showEmptyView(mRvOrderList);
                } else {
                    showOrderList(response.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showErrorView();
            }
        });
    }

    private void showOrderList(final List<Order> orderList) {
        // A new adapter is created per load, and the click listener closes over this orderList.
        mAdapter = new ConsumeOrderListAdapter(orderList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = orderList.get(position);
                if (order.isBook()) {
                    Router.gotoBookDetail(mActivity, order);
                } else if (order.isSubject()) {
                    Router.gotoSubjectDetail(mActivity, order.specialId);
                }
            }
        });
        mRvOrderList.setAdapter(mAdapter);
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
