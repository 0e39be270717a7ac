package com.dorderex.phoenix.book.pub.ui.me.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetMyMsgListResponse;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * Lists the user's message categories and reloads them on each resume, so counts refresh after
 * returning from a message page.
 */
public class MyMessageActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvMessage;
    private EmptyPresenter mEmptyPresenter;
    private MessageListPresenter mMessageListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_message);
        initViews();
        // Must run after initViews, because the presenter captures mRvMessage at this point.
        initMessageListPresenter();
        initEmptyPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here instead of in onCreate also runs the first load, since onResume always
        // follows onCreate.
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("我的消息");
        toolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvMessage = findViewById(R.id.rv);
        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        mRvMessage.addItemDecoration(new LineDecoration2(true));
        fitForRecyclerView(mRvMessage);
    }

    private void initMessageListPresenter() {
        mMessageListPresenter = new MessageListPresenter(this);
        mMessageListPresenter.setRvMessage(mRvMessage);
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(this);
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.MESSAGE);
        mEmptyPresenter.onFindViews();
    }

    private void requestData() {
        showLoadingDialog();
        UserApi userApi = new UserApi();
        userApi.getMyMsgList().subscribe(new BaseApi.PubObserver<GetMyMsgListResponse>(this) {
            @Override
            public void onSuccess(GetMyMsgListResponse response) {
                super.onSuccess(response);
                if (response.isEmpty()) {
                    // An empty response leaves any earlier adapter attached; only the error path
                    // clears the rows.
                    mEmptyPresenter.showEmptyView(mRvMessage);
                } else {
                    mMessageListPresenter.showMessageListAfterGetData(response.data);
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
        // Clears old rows before the error view is shown over the list. Retry calls requestData
        // again.
        mMessageListPresenter.showMessageListAfterGetData(null, null);
        mEmptyPresenter.showErrorView(mRvMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }
}
