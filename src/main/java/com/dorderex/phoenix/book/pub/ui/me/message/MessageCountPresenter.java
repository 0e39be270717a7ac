package com.dorderex.phoenix.book.pub.ui.me.message;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetMsgCountResponse;

/**
 * Drives the unread-message badge on a fragment. setTvMsgCount must be called before
 * requestMyMessageCount, which dereferences the view on every path.
 */
public class MessageCountPresenter {

    private BaseFragment mFragment;

    private TextView mTvMsgCount;

    public MessageCountPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setTvMsgCount(TextView tvMsgCount) {
        mTvMsgCount = tvMsgCount;
    }

    public void requestMyMessageCount() {
        // Logged-out users get no request at all; the badge is just hidden.
        if (!User.isLogin()) {
            mTvMsgCount.setVisibility(View.GONE);
            return;
        }

        UserApi userApi = new UserApi();
        userApi.getMsgCount()
                .subscribe(new BaseApi.PubObserver<GetMsgCountResponse>(mFragment) {
                    @Override
                    public void onSuccess(GetMsgCountResponse response) {
                        super.onSuccess(response);
                        if (response.data > 0) {
                            mTvMsgCount.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped for display, so 150 shows as "99+" and 42
                            // shows as "42".
                            mTvMsgCount.setText(response.data > 99 ? "99+" : ("" + response.data));
                        } else {
                            mTvMsgCount.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
