/*
 * Lists the books of one discount activity in a horizontal strip. A MultiTypeDelegate picks the
 * kid or the adult layout from Book.isKid(). onCreateViewHolder sizes each new holder once,
 * according to its type. convert then binds the cover, title and prices for whichever book the
 * holder shows.
 */
package com.dorderex.phoenix.book.pub.ui.discount;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 限时折扣书单-书籍列表
 * */
public class DiscountBookGridAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
    private static final int BOOK_LIST_TYPE_MAJOR = 1;
    private static final int BOOK_LIST_TYPE_KID = 2;

    public DiscountBookGridAdapter(List<Book> data) {
        super(data);
        initMultiType();
    }

    private void initMultiType() {
        setMultiTypeDelegate(new MultiTypeDelegate<Book>() {
            @Override
            protected int getItemType(Book book) {
                // Kid books get the kid layout; every other book gets the major layout.
                if (book.isKid()) {
                    return BOOK_LIST_TYPE_KID;
                }
                return BOOK_LIST_TYPE_MAJOR;
            }
        });
        // Both layouts must contain every view id that convert and setWidthHeight look up, since
        // those run for either type.
        getMultiTypeDelegate()
                .registerItemType(BOOK_LIST_TYPE_MAJOR, R.layout.item_book_grid_discount)
                .registerItemType(BOOK_LIST_TYPE_KID, R.layout.item_book_grid_kid);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Any view type other than KID, including unregistered ones, is sized as a major item.
        if (viewType != BOOK_LIST_TYPE_KID) {
            createForMajor(viewHolder);
        } else {
            createForKid(viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Book book) {
        ImageView iv = helper.getView(R.id.iv);
        TextView mediumTypeTV = helper.getView(R.id.tv_medium_type);
        ImageView goodOrSellIV = helper.getView(R.id.iv_is_good_or_best_selling);
        TextView priceTV = helper.getView(R.id.tv_discount_price);
        TextView limitFreeTagTV = helper.getView(R.id.tv_discount_price_logo);
        TextView price = helper.getView(R.id.tv_old_price);

        ImageLoader.loadSmallImage(iv.getContext(), iv, book.coverUrl);
        book.showMediumType(mediumTypeTV);
        book.showGoodBookTag(goodOrSellIV);
        // Shows title when isExplain() is true, otherwise name.
        helper.setText(R.id.tv_title, book.isExplain() ? book.title : book.name);
        priceTV.setText(book.discountPrice + "书币");
        // A book that is free for a limited time shows the free tag in place of the discount
        // price; exactly one of the two is visible.
        priceTV.setVisibility(book.isFreeInTime() ? View.GONE : View.VISIBLE);
        limitFreeTagTV.setVisibility(book.isFreeInTime() ? View.VISIBLE : View.GONE);
        price.setText(book.price + "书币");
        // setFlags replaces all paint flags, so only strike-through and anti-aliasing remain on
        // the old price.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 成人书籍模式
     */
    private void createForMajor(BaseViewHolder viewHolder) {
        // Screen width minus four page paddings, divided by 3.6, so about three and a half covers
        // fit across. Example: screen 1080 and padding 30 give (1080 - 120) / 3.6 ≈ 266.7 wide,
        // and times 1.4024 ≈ 374.0 tall.
        double itemWidth = (FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 4) / 3.6;
        double itemHeight = itemWidth * 1.4024390243902438;
        setWidthHeight(viewHolder, itemWidth, itemHeight);
    }

    /**
     * 儿童书籍模式
     */
    private void createForKid(BaseViewHolder viewHolder) {
        // Kid covers are square, and about two and a half fit across. Example: (1080 - 90) / 2.6 ≈
        // 380.8, used for both width and height.
        double itemWidth = (FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 3) / 2.6d;
        double itemHeight = itemWidth;
        setWidthHeight(viewHolder, itemWidth, itemHeight);
    }

    private void setWidthHeight(BaseViewHolder viewHolder, double itemWidth, double itemHeight) {
        View ivLayout = viewHolder.getView(R.id.layout_iv);
        ImageView iv = viewHolder.getView(R.id.iv);

        ViewGroup.LayoutParams itemLayoutParams = viewHolder.itemView.getLayoutParams();
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, for example
        // 266.7 becomes 267. Item height is left as wrap_content so the text under the cover still
        // fits.
        itemLayoutParams.width = (int) (itemWidth + 0.5);
        itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.itemView.setLayoutParams(itemLayoutParams);

        ViewGroup.LayoutParams ivParams = iv.getLayoutParams();
        ivParams.width = (int) (itemWidth + 0.5);
        ivParams.height = (int) (itemHeight + 0.5);
        iv.setLayoutParams(ivParams);

        // The layout around the cover is set to the same size as the image.
        ViewGroup.LayoutParams maskParams = ivLayout.getLayoutParams();
        maskParams.width = (int) (itemWidth + 0.5);
        maskParams.height = (int) (itemHeight + 0.5);
        ivLayout.setLayoutParams(maskParams);
    }
}
