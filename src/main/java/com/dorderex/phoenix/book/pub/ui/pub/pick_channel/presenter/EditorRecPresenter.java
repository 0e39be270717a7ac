/*
 * Fills the editor-recommendation section of an activity screen with a grid of books. The activity
 * first hands over the section container, its "more" button and the RecyclerView through the
 * setters; then requestDataDelayed waits one second, fetches the recommended list from BookApi and
 * passes a non-empty result to showEditorRecListAfterGetData. That method either hides the section
 * or shows it with a fresh BookGridAdapter. Book taps open the book detail page, and the button
 * opens the full recommendation list. Both entry points use the stored views, so every setter must
 * run before them.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookGridAdapter;

import java.util.List;

public class EditorRecPresenter {

    //子控件
    private View mLayoutEditorRec;
    private View mBtnEditorRecList;
    private RecyclerView mRvEditorRec;

    //上下文
    private BaseActivity mActivity;

    //适配器
    private BookGridAdapter mAdapter;

    public EditorRecPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutEditorRec(View layoutEditorRec) {
        mLayoutEditorRec = layoutEditorRec;
    }

    public void setBtnEditorRecList(View btnEditorRecList) {
        mBtnEditorRecList = btnEditorRecList;
    }

    public void setRvEditorRec(RecyclerView rvEditorRec) {
        mRvEditorRec = rvEditorRec;
        // Disabling nested scrolling stops the grid from joining nested scroll dispatch with an
        // enclosing scrolling parent, so scrolling is left to that parent.
        mRvEditorRec.setNestedScrollingEnabled(false);
    }

    /**
     * The delay is posted on the container view's queue, so setLayoutEditorRec must already have
     * been called; after 1000 ms the request is started on that view's thread.
     */
    public void requestDataDelayed() {
        //延迟加载数据
        mLayoutEditorRec.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 1000);
    }

    /**
     * Only success is handled here; failures are left to PubObserver. An empty response does not
     * reach the show method, so the section keeps whatever visibility it already had.
     */
    private void requestData() {
        new BookApi()
                .getEditorRec()
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetBookListResponse obj) {
                        super.onSuccess(obj);
                        if (!obj.isEmpty()) {
                            showEditorRecListAfterGetData(obj.data);
                        }
                    }
                });
    }

    /**
     * A null or empty list hides the whole section. Any other list builds a new adapter and button
     * listener, which replace those from any earlier call.
     */
    public void showEditorRecListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutEditorRec.setVisibility(View.GONE);
        }
        else {
            mLayoutEditorRec.setVisibility(View.VISIBLE);
            mBtnEditorRecList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoEditorRecList(mActivity);
                }
            });
            mAdapter = new BookGridAdapter(bookList);
            mRvEditorRec.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The adapter was built from this same list, so the tapped position indexes
                    // the matching book, e.g. position 2 opens the third book.
                    Router.gotoBookDetail(mActivity, bookList.get(position));
                }
            });
        }
    }

}
