/*
 * Dialog-style activity showing one internal ad picture: show() passes InnerAdInfo as a
 * serializable extra, and setContent loads the picture and makes it clickable. A tap routes
 * through Router using the ad info and then reports a state change for the ad's popupId and
 * pageType. The dialog closes after that report succeeds or fails; the cancel button closes it
 * directly.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.api.ActiveApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseGlobalDialogActivity;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.szcb.gpsy.R;

/**
 * 内部广告浮窗页
 */
public class InnerAdDialogActivity extends BaseGlobalDialogActivity {
    private GetFourInOneActiveDialogResponse.InnerAdInfo mInnerAdInfo;
    private ImageView mIvPicture;

    public static void show(Context context, GetFourInOneActiveDialogResponse.InnerAdInfo innerAdInfo) {
        // Only null is rejected; there is no emptiness check here.
        if (innerAdInfo == null) return;

        Intent intent = new Intent(context, InnerAdDialogActivity.class);
        intent.putExtra("innerAdInfo", innerAdInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_inner_ad);

        initViews();
        setContent();
    }

    private void initViews() {
        mIvPicture = findViewById(R.id.iv_active_picture);

        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setContent() {
        // Read back as the Serializable that show() put into the Intent.
        mInnerAdInfo = (GetFourInOneActiveDialogResponse.InnerAdInfo) getIntent().getSerializableExtra("innerAdInfo");

        ImageLoader.loadImageInBanner(this, mIvPicture, mInnerAdInfo.picture);
        mIvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing happens first; the dialog stays open until the state request below
                // returns.
                Router.innerAdRoute(InnerAdDialogActivity.this, mInnerAdInfo);
                requestChangeInnerAdState();
            }
        });
    }

    private void requestChangeInnerAdState() {
        // Both callbacks finish the activity, so the dialog closes whatever the request outcome.
        new ActiveApi().changeInnerAdState(mInnerAdInfo.popupId, mInnerAdInfo.pageType).subscribe(new BaseApi.PubServiceObserver<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }
        });
    }
}
