/*
 * Fills a single discount-book card and later checks whether its discount has ended. The caller
 * passes the card's views through the setters, then calls showDiscountBookListAfterGetData, which
 * hides the card for a null book, or else binds the cover, texts and click targets and remembers
 * the book's mediumId. checkDiscountActiveTime uses that id to ask BookApi for the remaining
 * discount time and calls the callback when none is left, so it does nothing until a book has been
 * shown.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetDiscountActiveTimeRemainingResponse;

public class PubDiscountBookPresenter {

    private BaseFragment mFragment;

    private View mLayoutDiscountBook;
    private View mLayoutDiscountBookItem;
    private View mBtnDiscountBookList;

    private ImageView mIvDiscountBookCover;
    private TextView mTvDiscountBookName;
    private TextView mTvDiscountBookIntroduction;
    private TextView mTvDiscountBookPrice;
    private TextView mTvDiscountBookPriceLogo;
    private TextView mTvDiscountBookOldPrice;

    /**
     * Zero until a book is shown; checkDiscountActiveTime skips its request while this is not
     * positive.
     */
    private long mMediumId;

    public PubDiscountBookPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutDiscountBook(View layoutDiscountBook) {
        mLayoutDiscountBook = layoutDiscountBook;
    }

    public void setLayoutDiscountBookItem(View layoutDiscountBookItem) {
        mLayoutDiscountBookItem = layoutDiscountBookItem;
    }

    public void setBtnDiscountBookList(View btnDiscountBookList) {
        mBtnDiscountBookList = btnDiscountBookList;
    }

    public void setIvDiscountBookCover(ImageView ivDiscountBookCover) {
        mIvDiscountBookCover = ivDiscountBookCover;
    }

    public void setTvDiscountBookName(TextView tvDiscountBookName) {
        mTvDiscountBookName = tvDiscountBookName;
    }

    public void setTvDiscountBookIntroduction(TextView tvDiscountBookIntroduction) {
        mTvDiscountBookIntroduction = tvDiscountBookIntroduction;
    }

    public void setTvDiscountBookPrice(TextView tvDiscountBookPrice) {
        mTvDiscountBookPrice = tvDiscountBookPrice;
    }

    public void setTvDiscountBookPriceLogo(TextView tvDiscountBookPriceLogo) {
        mTvDiscountBookPriceLogo = tvDiscountBookPriceLogo;
    }

    public void setTvDiscountBookOldPrice(TextView tvDiscountBookOldPrice) {
        mTvDiscountBookOldPrice = tvDiscountBookOldPrice;
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the old
        // price is drawn crossed out.
        mTvDiscountBookOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
    }

    public void showDiscountBookListAfterGetData(Book book) {
        if (book == null) {
            mLayoutDiscountBook.setVisibility(View.GONE);
            return;
        }

        mMediumId = book.mediumId;

        mLayoutDiscountBook.setVisibility(View.VISIBLE);
        // The list button opens the discount screen, while the item opens the detail of the book
        // passed to this call.
        mBtnDiscountBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoDiscount(mFragment);
            }
        });
        mLayoutDiscountBookItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoBookDetail(mFragment, book);
            }
        });

        ImageLoader.loadSmallImage(mIvDiscountBookCover.getContext(), mIvDiscountBookCover, book.coverUrl);
        // Books for which isExplain is true show their title, others their name.
        mTvDiscountBookName.setText(book.isExplain() ? book.title : book.name);
        mTvDiscountBookIntroduction.setText(book.introduction);
        // Both prices get the same unit suffix; the logo text depends on whether the book is free
        // for a limited time.
        mTvDiscountBookPrice.setText(book.discountPrice + "书币");
        mTvDiscountBookPriceLogo.setText(book.isFreeInTime() ? "限时免费" : "限时折扣");
        mTvDiscountBookOldPrice.setText(book.price + "书币");
    }

    public void checkDiscountActiveTime(final OnDiscountActiveEndCallback callback) {
        // Covers the state before any book has been shown.
        if (mMediumId <= 0) {
            return;
        }

        new BookApi().getDiscountActiveTimeRemaining(mMediumId)
                .subscribe(new BaseApi.PubServiceObserver<GetDiscountActiveTimeRemainingResponse>() {
            @Override
            public void onSuccess(GetDiscountActiveTimeRemainingResponse response) {
                super.onSuccess(response);

                // A remaining time of zero or less means the discount is over; e.g. 0 triggers the
                // callback and any positive value does nothing. A null callback is allowed.
                if (response.data <= 0) {
                    if (callback != null) {
                        callback.onDiscountActiveEnd();
                    }
                }
            }
        });
    }

    /**
     * Called once per check whose response reports no remaining discount time.
     */
    public interface OnDiscountActiveEndCallback {
        void onDiscountActiveEnd();
    }

}
