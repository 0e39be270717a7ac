/*
 * Fills a LinearLayout with weekly publication rows by calling WeekPublicationListAdapter.getView
 * for each position and adding the views directly, each followed by a divider, instead of
 * attaching the adapter to a list view. The setters must supply the section container, the row
 * container and a BookOpenPresenter before showPublicationListAfterGetData runs. Row taps open
 * headlines or book detail pages, while the adapter's open buttons open books or headline chapters
 * through BookOpenPresenter. clear only removes the rows.
 */
package com.dorderex.phoenix.book.pub.ui.publication_list;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Publication;

import java.util.List;

public class WeekPublicationListPresenter {

    private BaseActivity mActivity;

    private BookOpenPresenter mBookOpenPresenter;

    //周刊列表
    private View mLayoutWeekPublication;

    private LinearLayout mLayoutWeekPublicationList;

    //周刊列表数据
    private List<Publication> mPublicationList;

    public WeekPublicationListPresenter(BaseActivity activity) {
        mActivity = activity;
    }


    public void setLayoutWeekPublication(View layoutWeekPublication) {
        mLayoutWeekPublication = layoutWeekPublication;
    }

    public void setLayoutWeekPublicationList(LinearLayout layoutWeekPublicationList) {
        mLayoutWeekPublicationList = layoutWeekPublicationList;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    public void clear() {
        if (mLayoutWeekPublicationList != null) {
            mLayoutWeekPublicationList.removeAllViews();
        }

    }

    /**
     * A null or empty list hides the whole section and returns early, leaving any earlier rows in
     * place but hidden.
     */
    public void showPublicationListAfterGetData(final List<Publication> publicationList) {
        if (publicationList == null || publicationList.isEmpty()) {
            mLayoutWeekPublication.setVisibility(View.GONE);
            return;
        }
        mPublicationList = publicationList;

        mLayoutWeekPublication.setVisibility(View.VISIBLE);
        // Old rows are removed first, so a repeat call replaces the rows instead of appending to
        // them.
        mLayoutWeekPublicationList.removeAllViews();

        WeekPublicationListAdapter weekPublicationListAdapter = new WeekPublicationListAdapter(mActivity, publicationList);
        weekPublicationListAdapter.setActivity(mActivity);
        int count = weekPublicationListAdapter.getCount();
        for (int i = 0; i < count; i ++) {
            // Passing null as the convert view makes the adapter inflate a new row each time.
            View view = weekPublicationListAdapter.getView(i, null, mLayoutWeekPublicationList);
            // A copy of i for the anonymous listener, which can only capture effectively final
            // locals.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Publication publication = publicationList.get(position);
                    // Headlines with onSaleState 1 are ignored, other headlines open as chapters,
                    // and books go to their detail page.
                    if (publication.isHeadline()){
                        if (publication.headline.onSaleState == 1){
                            return;
                        }
                        mBookOpenPresenter.openHeadlineChapter(publication.headline);
                    }else if (publication.isBook()){
                        Router.gotoBookDetail(mActivity,publication.book);
                    }
                }
            });
            mLayoutWeekPublicationList.addView(view);
            // A divider follows every row, including the last.
            mLayoutWeekPublicationList.addView(Render.getInstance().getItemDividerLine(mActivity, false));
        }
        // Set after the rows exist, which still works because the adapter reads its listener field
        // only when a button is tapped.
        weekPublicationListAdapter.setOpenButtonClickListener(new WeekPublicationListAdapter.OpenButtonClickListener() {
            @Override
            public void onClick(Book book) {
                mBookOpenPresenter.openBook(book);
            }

            @Override
            public void onClick(BookChapter bookChapter) {
                if (bookChapter.onSaleState == 1){
                    return;
                }
                mBookOpenPresenter.openHeadlineChapter(bookChapter);
            }
        });
    }
}
