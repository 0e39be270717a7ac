/*
 * Loads the user's order list into a RecyclerView and swaps in a shared empty or error view when
 * there is nothing to show or the request fails. setRvOrderList must be called before requestData,
 * because it stores the list and builds the EmptyPresenter that the callbacks use. Each
 * requestData first clears the current adapter and then fetches orders. A non-empty response gets
 * a fresh VipOrderListAdapter, and the error view's click handler calls requestData again to
 * retry.
 */
package com.dorderex.phoenix.book.pub.ui.me.order;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetOrderListResponse;

import java.util.ArrayList;

public class VipOrderPresenter {
    private BaseActivity mActivity;
    private RecyclerView mRvOrderList;
    private VipOrderListAdapter mAdapter;
    private EmptyPresenter mEmptyPresenter;

    public VipOrderPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setRvOrderList(RecyclerView rvOrderList) {
        mRvOrderList = rvOrderList;
        initEmptyPresenter();
    }

    /**
     * Empties the existing adapter in place; before the first non-empty response there is no
     * adapter, so nothing happens.
     */
    public void clear() {
        if (mAdapter != null) mAdapter.replaceData(new ArrayList<>());
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(mActivity);
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.ORDER);
        mEmptyPresenter.onFindViews();
    }

    public void requestData() {
        clear();
        mActivity.showLoadingDialog();
        new SystemApi().getOrderList(3)
                .subscribe(new BaseApi.PubObserver<GetOrderListResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetOrderListResponse response) {
                        super.onSuccess(response);
                        if (response.isEmpty()) {
                            mEmptyPresenter.showEmptyView(mRvOrderList);
                        } else {
                            // A new adapter is built for each successful load rather than reusing
                            // mAdapter, so a later clear() acts on the latest one.
                            mAdapter = new VipOrderListAdapter(response.data);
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
