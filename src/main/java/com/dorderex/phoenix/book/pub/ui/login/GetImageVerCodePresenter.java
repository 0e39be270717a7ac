/*
 * Fetches an image captcha from the server, shows it in an ImageView and keeps the uuid the server
 * sends with it, so a later SMS code request can send both the typed captcha text and that uuid.
 * Both setters must be called before ready(), which loads the first image and makes a tap on the
 * image load a new one. Each successful load replaces mUuid, so the stored uuid belongs to the
 * most recently loaded image.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.response.GetImageVerCodeResponse;
import com.szcb.gpsy.R;

/**
 * 获取图像验证码Presenter
 */
public class GetImageVerCodePresenter {
    private BaseFragment mFragment;
    // 图像验证码
    private ImageView mIvImageVerCode;
    // 图像验证码输入栏
    private EditText mEtImageCode;
    // 图像验证码对应的UUID
    private String mUuid = null;

    public GetImageVerCodePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setIvImageVerCode(ImageView ivImageVerCode) {
        mIvImageVerCode = ivImageVerCode;
    }

    public void setEtImageCode(EditText etImageCode) {
        mEtImageCode = etImageCode;
    }

    /**
     * Needs setIvImageVerCode to have been called, since the click listener is set on that view
     * right after the first load starts.
     */
    public void ready() {
        loadImageVerCode();
        // 设置ivImageVerCode 点击重新加载图像验证码
        mIvImageVerCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageVerCode();
            }
        });
    }

    /**
     * 检查图像验证码输入是否OK
     *
     * @return true表示OK
     */
    public boolean isImageVerCodeOk() {
        // Uses the trimmed text, so input of only spaces counts as empty and shows the toast.
        if (TextUtils.isEmpty(getImageCode())) {
            ToastPresenter.show(mEtImageCode.getContext(),
                    R.string.toast_image_ver_code_empty);
            return false;
        }
        return true;
    }

    /**
     * 刷新图像验证码
     */
    public void refreshImageVerCode() {
        loadImageVerCode();
    }

    /**
     * 加载图像验证码
     */
    private void loadImageVerCode() {
        new UserApi().getImageVerCode().subscribe(new BaseApi.PubObserver<GetImageVerCodeResponse>
                (mFragment) {
            @Override
            public void onSuccess(GetImageVerCodeResponse getImageVerCodeResponse) {
                // An empty response returns early and leaves the previous image and uuid in place.
                if (getImageVerCodeResponse.isEmpty()) {
                    return;
                }
                mUuid = getImageVerCodeResponse.data.uuid;
                // The image comes as a base64 string, not a URL.
                ImageLoader.loadImageVerCode(mIvImageVerCode.getContext(), mIvImageVerCode,
                        getImageVerCodeResponse.data.base64Code);
            }
        });
    }

    public String getImageCode() {
        // Trimmed, so leading or trailing spaces are never sent.
        return mEtImageCode.getText().toString().trim();
    }

    /**
     * Null until the first successful load.
     */
    public String getUuid() {
        return mUuid;
    }
}
