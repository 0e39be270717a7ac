/*
 * Shows or hides a new-user package banner on the home page and sizes its image from the screen
 * width. The banner stays hidden when there is no package or when the user is logged in but no
 * longer a newcomer. When it is visible, tapping the image opens the package-receive dialog
 * activity.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetHomeContentResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.NewComerPackageReceiveDialogActivity;

public class HomeNewComerPackagePresenter {

    private BaseFragment mFragment;

    private View mLayoutNewComerPackage;
    private ImageView mIvNewComerPackage;

    /**
     * The package is kept even when null so that refreshNewComerPackage can reapply the same
     * decision later.
     */
    private GetHomeContentResponse.NewComerPackage mNewComerPackage;

    public HomeNewComerPackagePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutNewComerPackage(View layoutNewComerPackage) {
        mLayoutNewComerPackage = layoutNewComerPackage;
    }

    public void setIvNewComerPackage(ImageView ivNewComerPackage) {
        mIvNewComerPackage = ivNewComerPackage;
        // Sizing happens as soon as the view is injected. The view must already carry layout
        // params, as inflated children of a parent do.
        setWidthHeight(mIvNewComerPackage);
    }

    public void showNewComerPackage(GetHomeContentResponse.NewComerPackage newComerPackage) {
        mNewComerPackage = newComerPackage;
        if (newComerPackage == null) {
            mLayoutNewComerPackage.setVisibility(View.GONE);
        } else {
            // Logged-out users and logged-in newcomers see the banner; only logged-in
            // non-newcomers have it hidden.
            if (User.isLogin() && !User.isNewComer()) {
                mLayoutNewComerPackage.setVisibility(View.GONE);
            } else {
                showNewComerPackagePicture(newComerPackage);
            }
        }
    }

    /**
     * Re-applies visibility for the stored package, loading its picture and click listener when
     * the banner is shown.
     */
    public void refreshNewComerPackage() {
        if (mNewComerPackage == null || (User.isLogin() && !User.isNewComer())) {
            mLayoutNewComerPackage.setVisibility(View.GONE);
        } else {
            showNewComerPackagePicture(mNewComerPackage);
        }
    }

    /**
     * The width is the screen width minus the page padding on both sides, and the height is a
     * fixed fraction of that width, each rounded by adding 0.5 before truncating. For example, a
     * screen of 1080 with padding 30 gives width 1020 and height (int)(307.48 + 0.5) = 307.
     */
    private void setWidthHeight(final ImageView ivNewComerPackage) {
        double screenWidth = FidelityApp.getInstance().getScreenWidth();
        double width = screenWidth - Render.getInstance().getPagePadding() * 2;
        ViewGroup.LayoutParams layoutParams = ivNewComerPackage.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (0.30144927536231886 * width + 0.5);
        ivNewComerPackage.setLayoutParams(layoutParams);
    }

    private void showNewComerPackagePicture(GetHomeContentResponse.NewComerPackage newComerPackage) {
        mLayoutNewComerPackage.setVisibility(View.VISIBLE);
        ImageLoader.loadImageInBanner(mFragment.getContext(), mIvNewComerPackage, newComerPackage.pictureUrl);
        // The listener is replaced on every show, so repeated refreshes keep a single click
        // handler.
        mIvNewComerPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewComerPackageReceiveDialogActivity.show(mFragment.getContext());
            }
        });
    }

}
