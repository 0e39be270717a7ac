/*
 * Builds one row view per course teacher, with name, introduction, photo and a detail button, and
 * reports detail clicks by list position through an optional listener. CourseTeacherPresenter
 * calls getView directly for each position instead of attaching this adapter to a list widget.
 * getView inflates a new row on every call and ignores convertView.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class CourseTeacherListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * treats null as zero rows. The caller's list is kept by reference, not copied.
     */
    private List<Book.CourseTeacher> mList = new ArrayList<>();
    private OnDetailButtonClickListener mOnDetailButtonClickListener;

    public void setOnDetailButtonClickListener(OnDetailButtonClickListener
                                                       onDetailButtonClickListener) {
        mOnDetailButtonClickListener = onDetailButtonClickListener;
    }

    public CourseTeacherListAdapter(Context context, List<Book.CourseTeacher> list) {
        mLayoutInflater = LayoutInflater.from(context);

        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the teacher. Callers that need the teacher read
        // the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.item_course_teacher_list, parent, false);

        TextView tvName = itemView.findViewById(R.id.tv_name);
        TextView tvIntroduction = itemView.findViewById(R.id.tv_introduction);
        ImageView iv = itemView.findViewById(R.id.iv);
        TextView btnDetail = itemView.findViewById(R.id.btn_detail);

        Book.CourseTeacher courseTeacher = mList.get(position);

        tvName.setText(courseTeacher.name);
        tvIntroduction.setText(courseTeacher.introduction);

        ImageLoader.loadSmallImage(iv.getContext(), iv, courseTeacher.photoUrl);

        // The listener field is read at click time, so a listener set after the rows were built
        // still receives clicks. With no listener set, clicks are ignored.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDetailButtonClickListener != null) {
                    mOnDetailButtonClickListener.onDetailButtonClick(position);
                }
            }
        });

        return itemView;
    }

    /**
     * 详情按钮点击回调
     */
    public interface OnDetailButtonClickListener {

        /**
         * @param position 列表位置
         */
        void onDetailButtonClick(int position);
    }
}
