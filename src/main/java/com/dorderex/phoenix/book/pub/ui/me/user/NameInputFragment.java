/*
 * Lets the user edit their nickname. The field is filled from the stored user, the keyboard opens,
 * and helper presenters handle clearing the field and enabling the confirm button. On confirm, the
 * trimmed text is sent to the server while a loading dialog is shown. If the server accepts the
 * change and returns no tips, the name is saved locally, a toast appears, the keyboard hides and
 * the screen goes back. If tips are returned, they are shown in the auto-closing dialog instead.
 * That dialog presenter is created in onViewCreated, so it exists before any confirm tap can reach
 * saveNickName.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.ui.login.ButtonEnabledPresenter;
import com.dorderex.phoenix.book.pub.ui.login.InputClearPresenter;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public class NameInputFragment extends BaseFragment {
    private EditText mEtName;
    private View mBtnNameClear;
    private TextView mBtnConfirm;

    private EditUserInfoToastPresenter mEditUserInfoToastPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, because the next three steps use the views and the activity that
        // initViews relies on.
        initViews(view);
        initInputClearPresenter();
        initBtnConfirmEnabledPresenter();
        initEditUserInfoToastPresenter();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("设置昵称");
        presenter.showBackButton();
    }

    private void initViews(View view) {
        mEtName = view.findViewById(R.id.et_name);
        // Prefills the stored nickname so the user edits the current value instead of typing it
        // from scratch.
        mEtName.setText(User.readUser().nickName);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mBtnNameClear = view.findViewById(R.id.btn_name_clear);

        DeviceUtil.showSoftKeyboard(mEtName);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickName();
            }
        });
    }

    private void initInputClearPresenter() {
        InputClearPresenter.init(mEtName, mBtnNameClear);
    }

    private void initBtnConfirmEnabledPresenter() {
        ButtonEnabledPresenter.setBtnNickNameEnabled(mEtName, mBtnConfirm);
    }

    private void initEditUserInfoToastPresenter() {
        mEditUserInfoToastPresenter = new EditUserInfoToastPresenter(getBaseActivity());
    }

    private void saveNickName() {
        // Trimmed so spaces at either end are neither sent nor stored: "  Ann " becomes "Ann". The
        // same value is later written locally.
        String nickName = mEtName.getText().toString().trim();
        showLoadingDialog();
        new UserApi().saveNickName(nickName).subscribe(new BaseApi.PubServiceObserver<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                super.onSuccess(loginResponse);
                hideLoadingDialog();
                // A false state only closes the loading dialog; the screen stays open with the
                // typed text and the stored name unchanged.
                if (loginResponse.state) {
                    // Empty tips mean the change was accepted. The user is read again, given the
                    // same trimmed name that was sent, and written back.
                    if (TextUtils.isEmpty(loginResponse.data.tips)) {
                        User user = User.readUser();
                        user.nickName = nickName;
                        user.writeUser();
                        ToastPresenter.show(getContext(), "修改成功");
                        DeviceUtil.hideSoftKeyboard(getActivity());
                        // The keyboard is hidden before going back, so it does not stay open over
                        // the previous screen.
                        getActivity().onBackPressed();
                    } else {
                        // Non-empty tips are shown in the three-second dialog, and the local
                        // nickname is not updated.
                        mEditUserInfoToastPresenter.show(loginResponse.data.tips);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The loading dialog is closed on both the success path and the error path, so it
                // does not stay on screen after a failed request.
                hideLoadingDialog();
                ToastPresenter.show(getContext(), "网络异常");
            }
        });
    }

    @Override
    protected String getBaiduStatName() {
        return "设置昵称";
    }
}
