/*
 * Shows a plain text alert whose message comes from the "content" intent extra, with one OK button
 * that closes it.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseGlobalDialogActivity;
import com.szcb.gpsy.R;

public class SystemAlertDialogActivity extends BaseGlobalDialogActivity {

    /**
     * 系统弹窗
     */

    public static void show(Context context, String content) {
        // A null or empty message returns without launching, so no blank alert is opened through
        // this method.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent intent = new Intent(context, SystemAlertDialogActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_system_alert);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        // OK only finishes; no result is passed back to the caller.
        findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
