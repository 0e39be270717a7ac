/*
 * Drives the profile header: avatar, nickname, QR code and settings buttons, and the major VIP,
 * kid VIP and e-book rights entries with their captions. The owner supplies views and the login,
 * VIP and rights presenters through setters, then calls init to attach click handlers.
 * refreshBaseInfo fills the header from the locally stored User, or resets everything to defaults
 * when logged out. The two AfterGetData methods apply a server response to the views and write the
 * changed fields back into the stored User, so a later refreshBaseInfo shows them without a new
 * request.
 */
package com.dorderex.phoenix.book.pub.ui.me.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetMyUserInfoResponse;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.rights.RightsEntryPresenter;
import com.szcb.gpsy.R;

public class MeMyBasePresenter {
    private BaseFragment mFragment;

    public MeMyBasePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    // view views

    private View mBtnQrCode;
    private View mBtnSettings;

    private ImageView mIvHead;
    private TextView mTvName;

    private ImageView mBtnRightsVipMajor;
    private ImageView mBtnRightsVipKid;
    private ImageView mBtnRightsEBook;

    private View mBtnEditUser;

    private View mLayoutVipMajor;
    private View mLayoutVipKid;

    private TextView mTvVipMajor;
    private TextView mTvVipKid;


    // Presenter
    private LoginPresenter mLoginWithEventPresenter;;
    private VipEntryPresenter mVipEntryPresenter;

    private RightsEntryPresenter mRightsEntryPresenter;

    // setter
    public void setBtnQrCode(View btnQrCode) {
        mBtnQrCode = btnQrCode;
    }

    public void setBtnSettings(View btnSettings) {
        mBtnSettings = btnSettings;
    }

    public void setIvHead(ImageView ivHead) {
        mIvHead = ivHead;
    }

    public void setTvName(TextView tvName) {
        mTvName = tvName;
    }

    public void setBtnRightsVipMajor(ImageView btnRightsVipMajor) {
        mBtnRightsVipMajor = btnRightsVipMajor;
    }

    public void setBtnRightsVipKid(ImageView btnRightsVipKid) {
        mBtnRightsVipKid = btnRightsVipKid;
    }

    public void setBtnRightsEBook(ImageView btnRightsEBook) {
        mBtnRightsEBook = btnRightsEBook;
    }

    public void setBtnEditUser(View btnEditUser) {
        mBtnEditUser = btnEditUser;
    }

    public void setLayoutVipMajor(View layoutVipMajor) {
        mLayoutVipMajor = layoutVipMajor;
    }

    public void setLayoutVipKid(View layoutVipKid) {
        mLayoutVipKid = layoutVipKid;
    }

    public void setTvVipMajor(TextView tvVipMajor) {
        mTvVipMajor = tvVipMajor;
    }

    public void setTvVipKid(TextView tvVipKid) {
        mTvVipKid = tvVipKid;
    }

    public void setLoginWithEventPresenter(LoginPresenter loginWithEventPresenter) {
        mLoginWithEventPresenter = loginWithEventPresenter;
    }

    public void setVipEntryPresenter(VipEntryPresenter vipEntryPresenter) {
        mVipEntryPresenter = vipEntryPresenter;
    }

    public void setRightsEntryPresenter(RightsEntryPresenter rightsEntryPresenter) {
        mRightsEntryPresenter = rightsEntryPresenter;
    }


    /**
     * Every view setter must have run before this, or setting a listener fails on a null view. The
     * presenters are read at click time, so they only need to be set before the first tap.
     */
    public void init() {
        mBtnQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoQrcode(mFragment);
            }
        });
        mBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSettings(mFragment);
            }
        });
        // The avatar, the name and the edit button all open the same user-info route with the
        // login presenter.
        mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoUserInfoSe(mFragment, mLoginWithEventPresenter);
            }
        });
        mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoUserInfoSe(mFragment, mLoginWithEventPresenter);
            }
        });
        // The rights icon and the major-VIP layout make the same call, as do the kid-VIP icon and
        // layout. The second argument is always null here.
        mBtnRightsVipMajor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVipEntryPresenter.gotoVipIfLogin(mLoginWithEventPresenter, null);
            }
        });
        mBtnRightsVipKid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVipEntryPresenter.gotoKidVipIfLogin(mLoginWithEventPresenter, null);
            }
        });
        mBtnRightsEBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightsEntryPresenter.gotoEBookRightsIfLogin(mLoginWithEventPresenter, null);
            }
        });

        mBtnEditUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoUserInfoSe(mFragment, mLoginWithEventPresenter);
            }
        });

        mLayoutVipMajor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVipEntryPresenter.gotoVipIfLogin(mLoginWithEventPresenter, null);
            }
        });
        mLayoutVipKid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVipEntryPresenter.gotoKidVipIfLogin(mLoginWithEventPresenter, null);
            }
        });
    }

    /**
     * When logged in, only the avatar and name are set, from the stored User. The rights icons and
     * VIP captions keep whatever refreshVipInfoAfterGetData last set. When logged out, all of them
     * return to their off and default states.
     */
    public void refreshBaseInfo() {
        if (User.isLogin()) {
            // User.readUser() is called once per field, so the avatar and name come from separate
            // reads of the stored user.
            ImageLoader.loadHead(mFragment.getBaseActivity(), mIvHead, User.readUser().picture);
            mTvName.setText(User.readUser().nickName);
        } else {
            mIvHead.setImageResource(R.drawable.head_default);
            mTvName.setText("未登录");

            mBtnRightsVipMajor.setImageResource(R.drawable.me_rights_vip_major_off);
            mBtnRightsVipKid.setImageResource(R.drawable.me_rights_vip_kid_off);
            mBtnRightsEBook.setImageResource(R.drawable.me_rights_e_book_off);



            mTvVipMajor.setText("0元畅享精品内容");
            mTvVipKid.setText("免费听故事，学精品课");
        }
    }

    /**
     * If the user is not logged in, the whole response is ignored. response.data must be non-null
     * when logged in, since it is dereferenced without a check.
     */
    public void refreshBaseInfoAfterGetData(GetMyUserInfoResponse response) {
        if (User.isLogin()) {
            ImageLoader.loadHead(mFragment.getBaseActivity(), mIvHead, response.data.picture);
            mTvName.setText(response.data.nickName);
            // Read-modify-write changes only picture and nickName and keeps the other stored
            // fields, such as the VIP flags, as they were.
            User user = User.readUser();
            user.picture = response.data.picture;
            user.nickName = response.data.nickName;
            user.writeUser();

        }

    }

    /**
     * Each flag picks the on or off icon. For the captions, isVip true with validDate "X" shows
     * "X" followed by the expiry suffix, while false restores the same default text the logged-out
     * branch uses. The kid caption follows the same rule with kidValidDate.
     */
    public void refreshVipInfoAfterGetData(GetMyUserInfoResponse response) {
        if (User.isLogin()) {
            mBtnRightsVipMajor.setImageResource(response.data.isVip ? R.drawable.me_rights_vip_major_on : R.drawable.me_rights_vip_major_off);
            mBtnRightsVipKid.setImageResource(response.data.isKidVip ? R.drawable.me_rights_vip_kid_on : R.drawable.me_rights_vip_kid_off);
            mBtnRightsEBook.setImageResource(response.data.isDzCard ? R.drawable.me_rights_e_book_on : R.drawable.me_rights_e_book_off);
            mTvVipMajor.setText(response.data.isVip ? response.data.validDate + "到期" : "0元畅享精品内容");
            mTvVipKid.setText(response.data.isKidVip ? response.data.kidValidDate + "到期" : "免费听故事，学精品课");

            // Saving the three flags keeps the stored User in step with the icons just drawn.
            User user = User.readUser();
            user.isVip = response.data.isVip;
            user.isKidVip = response.data.isKidVip;
            user.isDzCard = response.data.isDzCard;
            user.writeUser();
        }
    }
}
