/*
 * Full-screen notice screen that shows a description and a time passed in as intent extras, and
 * offers one way out: the OK button, which finishes the screen and then asks the application to
 * exit. show() is the entry point and stores the two strings under the keys "description" and
 * "time", which initViews() reads back, so a key changed in one place must be changed in the
 * other. Back presses are ignored and outside touches do not close it.
 */
package com.dorderex.phoenix.book.pub.ui.host.stop_taking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.szcb.gpsy.R;

/**
 * 停止接单Activity
 */

public class StopTakingActivity extends Activity {

    private TextView mTvDescription;
    private TextView mTvTime;
    private View mBtnOk;

    /**
     * 显示停止接单Activity
     *
     */
    public static void show(Context context, String description, String time) {
        // Builds the intent with the two strings as extras; there is no other way the screen
        // receives its text.
        Intent intent = new Intent(context, StopTakingActivity.class);
        intent.putExtra("description", description);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fade-in on entry; finish() applies the same animation pair when the screen closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_stop_taking);
        // Together with the empty onBackPressed, this leaves the OK button as the only way to
        // close the screen.
        setFinishOnTouchOutside(false);
        findViews();
        initViews();
    }

    private void findViews() {
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mBtnOk = findViewById(R.id.btn_dialog_ok);
    }

    private void initViews() {
        String description = getIntent().getStringExtra("description");
        String time = getIntent().getStringExtra("time");
        mTvDescription.setText(description);
        mTvTime.setText(time);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen first, then asks the application to exit.
                finish();
                PubApplication.getApp().exit();
            }
        });
    }

    /**
     * Empty body with no call to super, so Back does not close the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
