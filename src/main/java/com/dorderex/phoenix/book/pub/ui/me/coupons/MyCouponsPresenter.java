/*
 * Drives the coupon RecyclerView for all three coupon screens in one of two modes. List mode
 * builds MyCouponsListAdapter with the current type and routes button taps either to claiming a
 * coupon or to a browsing screen chosen by platform. Pay mode builds MyCouponsListForPayAdapter
 * and turns a pick into an activity result. setRv must be called before either show method, and
 * setType before showCouponsListAfterGetData. mCurrentClickPosition is shared by both modes and
 * tells a successful claim which row to remove.
 */
package com.dorderex.phoenix.book.pub.ui.me.coupons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Coupon;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description:优惠券列表控制器
 */

public class MyCouponsPresenter {

    private BaseActivity mActivity;

    private RecyclerView mRvCouponsList;
    private ImageView mIvSelectForPay;

    private MyCouponsListAdapter mAdapter;
    private MyCouponsListForPayAdapter mForPayAdapter;

    /**
     * -1 until a row is tapped; after that, the last tapped row.
     */
    private int mCurrentClickPosition = -1;

    private int mType;

    public MyCouponsPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setRv(RecyclerView rv) {
        mRvCouponsList = rv;
    }

    public void setSelectImageForPay(ImageView selectImageForPay) {
        mIvSelectForPay = selectImageForPay;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUnUsed() {
        if (null != mForPayAdapter) {
            mForPayAdapter.setSelectedPosition(-1);
        }
        // An empty discount with id -1 tells the caller that no coupon was chosen.
        setResult("", -1);
    }

    private void setResult(String discount, long id) {
        Intent intent = new Intent();
        intent.putExtra("discount", discount);
        intent.putExtra("id", id);
        ((CouponsListToPayActivity) mActivity).setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    public void showCouponsListAfterGetData(List<Coupon> data, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        // Empties the previous adapter before a new one is created, for example when switching
        // tabs reloads the list.
        clear();
        mAdapter = new MyCouponsListAdapter(data);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mCurrentClickPosition = position;
                if (4 == mType) {
                    // Type 4 claims the coupon. In type 1, platformType decides which screen
                    // opens, and other types or platform values do nothing.
                    receiveSingleCoupon(mAdapter.getData().get(position).couponId);
                } else if (1 == mType && 1 == mAdapter.getData().get(position).platformType) {
                    Router.gotoPickChannel(mActivity);
                } else if (1 == mType && 2 == mAdapter.getData().get(position).platformType) {
                    Router.gotoKidHome(mActivity);
                } //end if
            }
        });
        mAdapter.setType(mType);
        mRvCouponsList.setAdapter(mAdapter);
    }


    public void showCouponsListForPayAfterGetData(List<Coupon> data, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        mForPayAdapter = new MyCouponsListForPayAdapter(data);
        mForPayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that was chosen last does nothing.
                if (mCurrentClickPosition == position) {
                    return;
                }
                mCurrentClickPosition = position;
                mForPayAdapter.setSelectedPosition(position);
                mIvSelectForPay.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.unchecked));
                // The result text is the discount plus the voucher suffix, so a discount of 8
                // gives "8折券"; it is returned together with the couponId.
                setResult(mForPayAdapter.getData().get(position).discount + "折券", mForPayAdapter.getData().get(position).couponId);
            }
        });
        mRvCouponsList.setAdapter(mForPayAdapter);
    }


    private void receiveSingleCoupon(long couponId) {
        mActivity.showLoadingDialog();
        new SystemApi().receiveSingleCoupon(couponId).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
            @Override
            public void onSuccess(BaseResponse pubResponse) {
                super.onSuccess(pubResponse);
                mActivity.hideLoadingDialog();
                // Removes the row that was tapped before the request, read from
                // mCurrentClickPosition when the reply arrives.
                mAdapter.remove(mCurrentClickPosition);
                ToastPresenter.show(mActivity, "领取成功！");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.hideLoadingDialog();
                ToastPresenter.show(mActivity, "领取失败！");
            }
        });
    }

    private void clear() {
        if (null != mAdapter) {
            mAdapter.replaceData(new ArrayList<Coupon>());
        }
    }

    public void loadMoreData(List<Coupon> data, int totalCount) {
        mAdapter.addData(data);
        // For example, with 10 rows shown, 10 added and totalCount 20, 20 >= 20 ends loading and
        // hides the footer; with totalCount 25, another page may load.
        if (mAdapter.getData().size() >= totalCount) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        } //end if
    }
}
