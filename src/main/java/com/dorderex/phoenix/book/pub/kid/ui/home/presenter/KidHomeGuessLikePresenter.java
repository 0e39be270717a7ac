/*
 * Shows up to three "guess you like" books on the kid home page and can later refresh their prices
 * in place. showGuessLikeListAfterGetData hides the block for a null or empty list. Otherwise it
 * clears and rebuilds the rows, tags each one "guess_like_" plus its index, and wires the button
 * to the full list. refreshPrice finds the rows by those tags, so it depends on the show method
 * having built rows for the same list first.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.ui.home.adapter.KidHomeGuessLikeListAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * Description: 儿童首页榜单 的 猜你喜欢
 */
public class KidHomeGuessLikePresenter {
    private BaseFragment mFragment;

    private List<Book> mBookList;
    private View mLayoutGuessLike;
    private View mBtnGuessLikeList;
    private LinearLayout mLayoutGuessLikeList;

    public KidHomeGuessLikePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutGuessLike(View layoutGuessLike) {
        mLayoutGuessLike = layoutGuessLike;
    }

    public void setBtnGuessLikeList(View btnGuessLikeList) {
        mBtnGuessLikeList = btnGuessLikeList;
    }

    public void setLayoutGuessLikeList(LinearLayout layoutGuessLikeList) {
        mLayoutGuessLikeList = layoutGuessLikeList;
    }

    public void showGuessLikeListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutGuessLike.setVisibility(View.GONE);
        } else {
            mBookList = bookList;
            mLayoutGuessLike.setVisibility(View.VISIBLE);

            //显示猜你喜欢列表
            mLayoutGuessLikeList.removeAllViews();

            //显示更多
            mBtnGuessLikeList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoGuessLikeList(mFragment);
                }
            });

            //显示猜你喜欢列表
            KidHomeGuessLikeListAdapter adapter = new KidHomeGuessLikeListAdapter(mLayoutGuessLikeList.getContext(), bookList);
            final int COUNT = adapter.getCount();
            // Only the first three books are shown: a list of ten gives rows 0, 1 and 2.
            for (int i = 0; i < COUNT && i < 3; i++) {
                View convertView = adapter.getView(i, null, mLayoutGuessLikeList);

                final int position = i;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mFragment, bookList.get(position));
                    }
                });
                // This tag is the only link refreshPrice has back to the row.
                convertView.setTag("guess_like_" + i);

                mLayoutGuessLikeList.addView(convertView);

                // A divider follows each row except the one for the list's last book, so two books
                // render as row, divider, row.
                if (i != COUNT - 1) {
                    View lineView = Render.getInstance().getItemDividerLine(mLayoutGuessLike.getContext(), false);
                    mLayoutGuessLikeList.addView(lineView);
                }
            }
        }
    }

    /**
     * 刷新价格
     */
    public void refreshPrice() {
        // Before any list has been shown, mBookList is null and nothing is refreshed.
        if (mBookList != null && !mBookList.isEmpty()) {
            int COUNT = mBookList.size();
            for (int i = 0; i < COUNT && i < 3; i++) {
                Book book = mBookList.get(i);
                // Each tagged row must contain a TextView with id tv_price for the price to be
                // written into it.
                View convertView = mLayoutGuessLikeList.findViewWithTag("guess_like_" + i);
                TextView priceTV = (TextView) convertView.findViewById(R.id.tv_price);
                book.showBookPrice(priceTV);
            }
        }
    }

}
