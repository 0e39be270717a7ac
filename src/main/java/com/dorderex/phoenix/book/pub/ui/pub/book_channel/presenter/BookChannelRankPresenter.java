/*
 * Drives the channel's ranking block: a tappable top banner, a bottom panel showing three cover
 * images, and a short list of ranked books. The host passes in the views through the setters, then
 * calls init once to pick the background drawables for the medium type, size the banner, covers
 * and panel, and attach the listeners that open the full ranking list. Each later
 * showRankAfterGetData call hides the block when no books are given, or loads up to three covers
 * and list rows from BookChannelRankListAdapter. Both init and the data call index the cover array
 * directly, so it needs at least three image views.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter.BookChannelRankListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 书籍频道排行榜Presenter
 */
public class BookChannelRankPresenter {
    // <editor-fold defaultstate="collapsed" desc="Variable define">
    private BaseFragment mFragment;
    /**
     * Passed to Router so the full ranking list opens for the same medium type; also selects the
     * background drawables in initRankBgImage.
     */
    private int mMediumType;

    private View mLayoutRank;
    private ImageView mIvRankTop;
    private View mLayoutRankBottom;
    /**
     * Positions 0 to 2 are read in initBookCoverWidthHeight and showRankAfterGetData, so fewer
     * than three covers causes ArrayIndexOutOfBoundsException.
     */
    private ImageView[] mIvBookCovers;
    private LinearLayout mLayoutRankBookList;
    private View mBtnRankBookListAll;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructed">
    public BookChannelRankPresenter(BaseFragment fragment, int mediumType) {
        this.mFragment = fragment;
        this.mMediumType = mediumType;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initialize">
    public void setLayoutRank(View layout) {
        this.mLayoutRank = layout;
    }

    public void setIvRankTop(ImageView rankTop) {
        this.mIvRankTop = rankTop;
    }

    public void setLayoutRankBottom(View layout) {
        this.mLayoutRankBottom = layout;
    }

    public void setIvBookCovers(ImageView... bookCovers) {
        this.mIvBookCovers = bookCovers;
    }

    public void setLayoutRankBookList(LinearLayout layout) {
        this.mLayoutRankBookList = layout;
    }

    public void setBtnRankBookListAll(View rankBookListAllButton) {
        this.mBtnRankBookListAll = rankBookListAllButton;
    }

    /**
     * 初始化. 设置背景图片的大小, 设置书籍封面的宽高, 设置监听器
     */
    public void init() {
        // All view setters must run before init, because each step below dereferences the stored
        // views.
        initRankBgImage();
        initTopWidthHeight();
        initBookCoverWidthHeight();
        initBottomWidthHeight();

        // 监听器
        mIvRankTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoChannelRankBookList(mFragment, mMediumType);
            }
        });
        mBtnRankBookListAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoChannelRankBookList(mFragment, mMediumType);
            }
        });
    }

    /**
     * 初始化排行榜背景图
     */
    private void initRankBgImage() {
        // Type 1 shares the default branch, so any value other than 2, 4 or 5 gets the e_book
        // drawables.
        switch (mMediumType) {
            case 1:
            default:
                mIvRankTop.setImageResource(R.drawable.book_channel_rank_bg_top_e_book);
                mLayoutRankBottom.setBackgroundResource(R.drawable.book_channel_rank_bg_bottom_e_book);
                break;

            case 2:
                mIvRankTop.setImageResource(R.drawable.book_channel_rank_bg_top_audio_book);
                mLayoutRankBottom.setBackgroundResource(R.drawable.book_channel_rank_bg_bottom_audio_book);
                break;

            case 4:
                mIvRankTop.setImageResource(R.drawable.book_channel_rank_bg_top_explain);
                mLayoutRankBottom.setBackgroundResource(R.drawable.book_channel_rank_bg_bottom_explain);
                break;

            case 5:
                mIvRankTop.setImageResource(R.drawable.book_channel_rank_bg_top_course);
                mLayoutRankBottom.setBackgroundResource(R.drawable.book_channel_rank_bg_bottom_course);
                break;
        }
    }

    /**
     * The banner fills the screen width minus padding on both sides and keeps a 930:236 aspect
     * ratio. With a 1080 screen width and a padding of 75, width is 930 and height is 236. The
     * cast to int truncates any fraction.
     */
    private void initTopWidthHeight() {
        // 屏幕宽度 - 两侧间隔
        double width = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        // 930x236
        double height = width * 236d / 930d;

        ViewGroup.LayoutParams layoutParams = mIvRankTop.getLayoutParams();
        // The existing layout params are changed in place, so the view must already have params
        // from its inflated layout.
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
    }

    private void initBookCoverWidthHeight() {
        Fidelity fidelity = FidelityApp.getInstance();
        // Each of the three covers gets the same 153 by 213 size through Fidelity.
        fidelity.setWidthHeight(mIvBookCovers[0], 153d, 213d);
        fidelity.setWidthHeight(mIvBookCovers[1], 153d, 213d);
        fidelity.setWidthHeight(mIvBookCovers[2], 153d, 213d);
    }

    /**
     * Uses the same width as the banner with a 930:443 ratio. With a width of 465, height is 221.5
     * and truncates to 221.
     */
    private void initBottomWidthHeight() {
        // 屏幕宽度 - 两侧间隔
        double width = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        // 930x443
        double height = width * 443d / 930d;

        ViewGroup.LayoutParams layoutParams = mLayoutRankBottom.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data update">
    public void showRankAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) { // 隐藏列表
            mLayoutRank.setVisibility(View.GONE);
            return;
        }

        mLayoutRank.setVisibility(View.VISIBLE);
        // Clears earlier rows so a refresh does not duplicate them.
        mLayoutRankBookList.removeAllViews();

        BookChannelRankListAdapter adapter = new BookChannelRankListAdapter(mLayoutRankBookList.getContext(), bookList);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Only the first three books are shown. With two books, cover slot 2 is never loaded
            // and keeps whatever image it already held.
            if (i >= 3) { // 仅显示前三项
                break;
            }

            // 排行榜的前三封面
            ImageLoader.loadSmallImageWithRect(mLayoutRank.getContext(), mIvBookCovers[i], bookList.get(i).coverUrl);

            // The index is copied into a final local so each listener opens the book it was built
            // for.
            final int position = i;
            View view = adapter.getView(i, null, mLayoutRankBookList);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 进入详情
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
            mLayoutRankBookList.addView(view);
        }
    }
    // </editor-fold>
}
