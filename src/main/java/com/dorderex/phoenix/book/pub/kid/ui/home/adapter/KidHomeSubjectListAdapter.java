/*
 * Binds subject rows, each with a header and a horizontal list of that subject's books. getView
 * inflates a new row and fills the name, detail, book count and heat. It then builds a
 * BookGridAdapter over subject.bookVos in a nested RecyclerView. Clicks in the nested list open
 * the tapped book through Router. A null subject list yields zero rows.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookGridAdapter;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class KidHomeSubjectListAdapter extends BaseAdapter {

    private List<Subject> mList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    public KidHomeSubjectListAdapter(Context context, List<Subject> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_kid_home_subject_list, parent, false);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvIntroduction = view.findViewById(R.id.tv_introduction);
        TextView tvBookNum = view.findViewById(R.id.tv_info_book_count);
        TextView tvHeatNum = view.findViewById(R.id.tv_info_heat_count);
        final RecyclerView rvBookList = view.findViewById(R.id.rv_subject_book_list);
        // The row is new on each call, so the layout manager and the spacing decoration are
        // attached once per nested list rather than stacked.
        rvBookList.setLayoutManager(new LinearLayoutManager(rvBookList.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvBookList.addItemDecoration(new GridSpaceDecoration());
        final Subject subject = mList.get(position);

        tvName.setText(subject.specialName);
        tvIntroduction.setText(subject.specialDetail);
        // The count gets the 本 suffix, so 8 becomes 8本.
        tvBookNum.setText(subject.bookCount +"本");
        subject.showHeatCount(tvHeatNum);

        // bookList is captured as final so the click listener indexes the same list the nested
        // adapter shows.
        final List<Book> bookList = subject.bookVos;
        final BookGridAdapter adapter = new BookGridAdapter(bookList);
        rvBookList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Here position is the index within the nested book list, not the subject row, so
                // it maps straight into bookList.
                Book book = bookList.get(position);

                Router.gotoBookDetail(rvBookList.getContext(), book);

            }
        });

        return view;
    }
}
