/*
 * Shows each discount activity as one inflated row. Inside the row, that activity's
 * limitDiscountBookList goes into a horizontal RecyclerView backed by DiscountBookGridAdapter.
 * Tapping a book opens its detail page through Router. If the book list is null or empty, the book
 * section of the row is hidden.
 */
package com.dorderex.phoenix.book.pub.ui.discount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetDiscountActiveListResponse;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountActiveListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<GetDiscountActiveListResponse.DiscountActive> mList = new ArrayList<>();

    public DiscountActiveListAdapter(Context context, List<GetDiscountActiveListResponse.DiscountActive> list) {
        mLayoutInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference and may be null; getCount then reports 0, so
        // getView is never asked for a row.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the DiscountActive at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row. This also means each
        // RecyclerView below gets exactly one decoration, even though addItemDecoration runs on
        // every call.
        View view = mLayoutInflater.inflate(R.layout.item_discount_active_list,parent,false);
        showBookList(view, mList.get(position).limitDiscountBookList);
        return view;
    }

    private void showBookList(View parent, final List<Book> bookList) {
        final View layoutDiscountBook = parent.findViewById(R.id.layout_discount_active);
        RecyclerView recyclerView = parent.findViewById(R.id.rv_discount_book_list);
        // Layout manager and decoration are set before the empty check, so the RecyclerView is
        // configured even when the section ends up hidden.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new GridSpaceDecoration());
        recyclerView.setNestedScrollingEnabled(false);
        if(bookList==null||bookList.isEmpty()) {
            layoutDiscountBook.setVisibility(View.GONE);
            return;
        }
        layoutDiscountBook.setVisibility(View.VISIBLE);
        DiscountBookGridAdapter discountBookGridAdapter = new DiscountBookGridAdapter(bookList);
        recyclerView.setAdapter(discountBookGridAdapter);
        discountBookGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes bookList, the same list the grid adapter was built
                // from.
                Router.gotoBookDetail(layoutDiscountBook.getContext(),bookList.get(position));
            }
        });
    }
}
