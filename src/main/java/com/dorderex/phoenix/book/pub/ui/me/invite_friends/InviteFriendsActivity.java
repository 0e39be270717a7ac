/*
 * Builds the invite-friends page from three independent requests: the reward rules text, the
 * reward totals and the invite record list. Each request fills only its own views, so they may
 * finish in any order. The invite button opens the share dialog of MixSharePresenter, which also
 * receives the activity results that sharing returns through.
 */
package com.dorderex.phoenix.book.pub.ui.me.invite_friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetInviteFriendsPrizeConfigResponse;
import com.dorderex.phoenix.book.pub.model.response.GetInviteFriendsPrizeInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.GetInviteFriendsRecordListResponse;
import com.szcb.gpsy.R;

/**
 * 邀请好友：邀请规则、奖励统计、邀请记录，点击邀请弹出分享
 */
public class InviteFriendsActivity extends BaseBindAudioServiceActivity {
    private TextView mTvPrizeConfig;
    private TextView mTvPersons;
    private TextView mTvNewUserVip;
    private TextView mTvOldUserVip;
    private TextView mTvUserAllVip;
    private RecyclerView mRvRecord;
    private View mVEmptyRecord;

    private MixSharePresenter mSharePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_invite_friends);
        // Views are looked up before the requests start, because the callbacks write straight into
        // these fields.
        initViews();
        // The invite button's listener reads mSharePresenter. It is set here, before onCreate
        // returns and before any click can arrive.
        initSharePresenter();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbar) {
        toolbar.setCenterTitle("邀请好友");
        toolbar.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mTvPrizeConfig = findViewById(R.id.tv_prize_config);
        mTvPersons = findViewById(R.id.tv_persons);
        mTvNewUserVip = findViewById(R.id.tv_new_user_vip);
        mTvOldUserVip = findViewById(R.id.tv_old_user_vip);
        mTvUserAllVip = findViewById(R.id.tv_user_all_vip);
        mVEmptyRecord = findViewById(R.id.v_empty_record);
        mRvRecord = findViewById(R.id.rv);
        // The record list is vertical, and its adapter is attached only when records arrive.
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePresenter.showShareInviteDialog();
            }
        });
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void requestData() {
        // The three requests go out together after one loading dialog, and each PubObserver is
        // given this activity.
        showLoadingDialog();
        new SystemApi().getInviteFriendsPrizeConfig()
                .subscribe(new BaseApi.PubObserver<GetInviteFriendsPrizeConfigResponse>(this) {
                    @Override
                    public void onSuccess(GetInviteFriendsPrizeConfigResponse response) {
                        // An empty response leaves the layout's own text in place.
                        if (!response.isEmpty()) {
                            mTvPrizeConfig.setText(response.data);
                        }
                    }
                });
        new UserApi().getInviteFriendsPrizeInfo()
                .subscribe(new BaseApi.PubObserver<GetInviteFriendsPrizeInfoResponse>(this) {
                    @Override
                    public void onSuccess(GetInviteFriendsPrizeInfoResponse response) {
                        // All four totals come from one response object, so they are set together,
                        // or none are set when the response is empty.
                        if (!response.isEmpty()) {
                            mTvPersons.setText(response.data.persons);
                            mTvNewUserVip.setText(response.data.newUserVip);
                            mTvOldUserVip.setText(response.data.oldUserVip);
                            mTvUserAllVip.setText(response.data.userAllVip);
                        }
                    }
                });
        new UserApi().getInviteFriendsRecordList(1)
                .subscribe(new BaseApi.PubObserver<GetInviteFriendsRecordListResponse>(this) {
                    @Override
                    public void onSuccess(GetInviteFriendsRecordListResponse response) {
                        // limit 很大，第一页即全部记录
                        boolean empty = response.isEmpty();
                        // Exactly one of the placeholder and the list is visible. An empty
                        // response shows the placeholder; otherwise the list is shown with a new
                        // adapter over the returned records.
                        mVEmptyRecord.setVisibility(empty ? View.VISIBLE : View.GONE);
                        mRvRecord.setVisibility(empty ? View.GONE : View.VISIBLE);
                        if (!empty) {
                            // A fresh adapter is attached for each response, and the list has no
                            // adapter until the first non-empty result.
                            mRvRecord.setAdapter(new InviteFriendsRecordAdapter(response.data));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 微博分享结果
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
