/*
 * Binds course Book rows for a kid home list, choosing one of two row layouts per item. getView
 * inflates a new row on each call and passes it to a private binder chosen by the book's hasSubSet
 * flag. Both binders size a full-width cover from the screen width and page padding, set the name,
 * and route detail clicks to Router.gotoBookDetail. The expanded binder also fills up to three
 * sub-catalog tiles. A null list yields zero rows.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class KidHomeCourseListAdapter extends BaseAdapter {

    private List<Book> mList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    public KidHomeCourseListAdapter(Context context, List<Book> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position itself rather than the Book; getView reads the Book from mList
        // by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each row starts from a freshly inflated layout; hasSubSet
        // picks both the layout and the binder that knows its view ids.
        final Book course = mList.get(position);
        View view;
        if(course.hasSubSet){
            view = mLayoutInflater.inflate(R.layout.item_home_kid_course_expand_list, parent, false);
            showExpandCourseItem(course, view);
        }else {
            view = mLayoutInflater.inflate(R.layout.item_home_kid_course_list, parent, false);
            showCourseItem(course, view);
        }

        return view;
    }

    /**
     * Fills the expanded layout: a full-width background cover, the name, a detail button, and
     * tiles for the first entries of subSetList in order.
     */
    private void showExpandCourseItem(final Book course, View view) {
        TextView tvName = view.findViewById(R.id.tv_name);
        final View btnDetail = view.findViewById(R.id.btn_detail);

        ImageView ivCover = view.findViewById(R.id.iv_cover);

        Fidelity fidelity = FidelityApp.getInstance();

        // Width is the screen width less padding on both sides, and height scales it by a fixed
        // ratio; with screen 1080 and padding 30, width is 1020 and height 730.26, stored as 730
        // after the +0.5 rounding below.
        double width = fidelity.getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        double height = width * 0.7159420289855073;

        ViewGroup.LayoutParams params = ivCover.getLayoutParams();
        params.width = (int) (width + 0.5);
        params.height = (int) (height + 0.5);
        ivCover.setLayoutParams(params);

        tvName.setText(course.name);

        // In this layout only the detail button opens the book; the cover gets no click listener.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoBookDetail(btnDetail.getContext(), course);
            }
        });
        ImageLoader.loadImageInBannerWithBigRect(ivCover.getContext(), ivCover, course.courseBackgroundUrl);


        int[] sub_layouts = {R.id.layout_sub1, R.id.layout_sub2, R.id.layout_sub3};
        int[] sub_covers = {R.id.iv_sub1, R.id.iv_sub2, R.id.iv_sub3};
        int[] sub_names = {R.id.tv_sub1, R.id.tv_sub2, R.id.tv_sub3};

        // Three square tiles share the row after six paddings are removed; with 1080 and 30 this
        // gives (1080 - 180) / 3 = 300 per tile.
        double sub_cover_width = (fidelity.getScreenWidth() - Render.getInstance().getPagePadding() *6) / 3d;

        //子目录
        if(course.subSetList == null){
            // A null subSetList leaves the sub tiles as inflated, after the cover, name and detail
            // button are already bound.
            return;
        }
        int subSize = course.subSetList.size();
        // The loop stops at the shorter of subSetList and the three id slots, so a list of five
        // fills tiles one to three and a list of one fills only the first.
        for (int i = 0; i < subSize && i < 3; i++) {

            View subLayout = view.findViewById(sub_layouts[i]);
            ImageView subCover = view.findViewById(sub_covers[i]);
            TextView subName = view.findViewById(sub_names[i]);

            subLayout.setVisibility(View.VISIBLE);

            // The tile container width and the cover's width and height all take the same rounded
            // value, keeping each cover square.
            ViewGroup.LayoutParams subCoverParms = subLayout.getLayoutParams();
            int sub_cover_width_pixels = (int) (sub_cover_width + 0.5);
            subCoverParms.width = sub_cover_width_pixels;

            subCover.getLayoutParams().width = sub_cover_width_pixels;
            subCover.getLayoutParams().height = sub_cover_width_pixels;

            ImageLoader.loadSmallImageWithBigRect(subCover.getContext(), subCover, course.subSetList.get(i).coverUrl);
            subName.setText(course.subSetList.get(i).catalogName);

            // A tile click opens the parent course through the same route as the detail button.
            subLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoBookDetail(btnDetail.getContext(), course);
                }
            });
            // The params were edited in place without setLayoutParams, so requestLayout schedules
            // the layout pass that picks up the new widths.
            subLayout.requestLayout();
        }

    }

    /**
     * Fills the plain layout with the same cover sizing at a flatter ratio, so width 1020 gives
     * height 443.48, stored as 443; both the detail button and the cover open the book.
     */
    private void showCourseItem(final Book course, View view){
        TextView tvName = view.findViewById(R.id.tv_name);
        final View btnDetail = view.findViewById(R.id.btn_detail);

        ImageView ivCover = view.findViewById(R.id.iv_cover);

        Fidelity fidelity = FidelityApp.getInstance();

        double width = fidelity.getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        double height = width * 0.43478260869565216;

        ViewGroup.LayoutParams params = ivCover.getLayoutParams();
        params.width = (int) (width + 0.5);
        params.height = (int) (height + 0.5);
        ivCover.setLayoutParams(params);

        tvName.setText(course.name);

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoBookDetail(btnDetail.getContext(), course);
            }
        });
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoBookDetail(btnDetail.getContext(), course);
            }
        });

        // This layout loads detailsCoverUrl, while the expanded layout loads courseBackgroundUrl.
        ImageLoader.loadImageInBannerWithBigRect(ivCover.getContext(), ivCover, course.detailsCoverUrl);

    }

}
