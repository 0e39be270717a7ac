/*
 * Binds recommended publications into a RecyclerView list whose row layout depends on the kind of
 * publication. The constructor installs a multi-type delegate that maps each Publication to one of
 * six view-type ids, and maps each id to a layout. onCreateViewHolder sizes the cover image of
 * course and subject rows once for each new holder, using the screen width. convert then switches
 * on the holder's view type to a per-kind binder that fills that layout. Subject rows read
 * publication.special, and every other row reads publication.book. The explain, course and kid
 * binders pass mActivity, which stays null until setActivity is called.
 */
package com.dorderex.phoenix.book.pub.ui.rec.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 书籍列表适配器
 */

@SuppressWarnings("all")
public class RecBookOrSubjectListAdapter extends BaseQuickAdapter<Publication, BaseViewHolder> {


    /**
     * View-type ids returned by the delegate and registered with a layout in initMultiType;
     * convert switches on the same values, so a new kind needs an id, a layout registration and a
     * case.
     */
    private static final int LIST_TYPE_AUDIO_BOOK = 1;//有声书
    private static final int LIST_TYPE_E_BOOK = 2;//电子书
    private static final int LIST_TYPE_EXPLAIN = 3;//讲解
    private static final int LIST_TYPE_COURSE = 4;//音视频课程
    private static final int LIST_TYPE_KID = 5;//少儿课程
    private static final int LIST_TYPE_SUBJECT = 6;//专题

    /**
     * Context handed to the circle-image loader and the tag renderer; it is only set through
     * setActivity, not through the constructor.
     */
    private BaseActivity mActivity;

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    public RecBookOrSubjectListAdapter(List<Publication> data) {
        super(data);
        // Installing the delegate here means it exists before the base adapter asks for any item
        // type or creates any holder.
        initMultiType();
    }

    private void initMultiType() {
        setMultiTypeDelegate(new MultiTypeDelegate<Publication>() {
            @Override
            protected int getItemType(Publication publication) {
                // The checks run in this order, so a publication with several flags set gets the
                // first match. A publication that matches none falls back to the e-book type and
                // layout.
                if (publication.isAudioBook()) {
                    return LIST_TYPE_AUDIO_BOOK;
                } else if (publication.isEBook()) {
                    return LIST_TYPE_E_BOOK;
                } else if (publication.isExplain()) {
                    return LIST_TYPE_EXPLAIN;
                } else if (publication.isAudioCourse() || publication.isVideoCourse()) {
                    return LIST_TYPE_COURSE;
                } else if (publication.isKid()) {
                    return LIST_TYPE_KID;
                } else if (publication.isSubject()) {
                    return LIST_TYPE_SUBJECT;
                } else {
                    return LIST_TYPE_E_BOOK;
                }
            }
        });
        // Each id maps to its own item layout. The binders and onCreateViewHolder look up view ids
        // such as R.id.iv inside these layouts.
        getMultiTypeDelegate()
                .registerItemType(LIST_TYPE_AUDIO_BOOK, R.layout.item_rec_book_list_audio_book)
                .registerItemType(LIST_TYPE_E_BOOK, R.layout.item_rec_book_list_e_book)
                .registerItemType(LIST_TYPE_EXPLAIN, R.layout.item_rec_book_list_explain)
                .registerItemType(LIST_TYPE_COURSE, R.layout.item_rec_book_list_course)
                .registerItemType(LIST_TYPE_KID, R.layout.item_rec_book_list_kid)
                .registerItemType(LIST_TYPE_SUBJECT, R.layout.item_rec_subject_list)
        ;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class inflates the layout registered for viewType; the code below only adjusts
        // the size of that inflated view.
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        switch (viewType) {
            // Header holders are returned untouched, since their views are not publication rows
            // and have no R.id.iv to resize.
            case HEADER_VIEW:
                return baseViewHolder;
        }
        switch (viewType) {
            case LIST_TYPE_COURSE:
                ImageView course_iv = baseViewHolder.getView(R.id.iv);
                // If the inflated layout has no R.id.iv, the holder is returned unchanged rather
                // than resized.
                if (course_iv == null) {
                    return baseViewHolder;
                }
                ViewGroup.LayoutParams layoutParams = course_iv.getLayoutParams();
                // The image spans the screen width minus padding on both sides. For example, a
                // screen of 1080 with padding 30 gives 1020, and a height of (int)(1020 × 0.56375…
                // + 0.5) = 575. Adding 0.5 before the cast rounds these positive values to the
                // nearest pixel. The size depends only on the screen, so setting it once per
                // holder covers every later bind.
                double courseWidth = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
                layoutParams.width = (int) (courseWidth + 0.5);
                layoutParams.height = (int) (courseWidth * 0.5637583892617449 + 0.5);
                course_iv.setLayoutParams(layoutParams);
                break;
            case LIST_TYPE_SUBJECT:
                ImageView subject_iv = baseViewHolder.getView(R.id.iv);
                if (subject_iv == null) {
                    return baseViewHolder;
                }
                ViewGroup.LayoutParams layoutParams1 = subject_iv.getLayoutParams();
                // Same width rule as course rows, but the height is one third of the width: 1020
                // gives 340.
                double subjectWidth = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
                layoutParams1.width = (int) (subjectWidth + 0.5);
                layoutParams1.height = (int) (subjectWidth * 0.3333333333333333 + 0.5);
                subject_iv.setLayoutParams(layoutParams1);
                break;
        }
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Publication publication) {
        // The type was fixed when the holder was created, so each binder only touches views that
        // exist in its own layout.
        switch (helper.getItemViewType()) {
            case LIST_TYPE_AUDIO_BOOK:
                convertForAudioBook(helper, publication);
                break;
            case LIST_TYPE_E_BOOK:
                convertForEBook(helper, publication);
                break;
            case LIST_TYPE_EXPLAIN:
                convertForExplain(helper, publication);
                break;
            case LIST_TYPE_COURSE:
                convertForCourse(helper, publication);
                break;
            case LIST_TYPE_KID:
                convertForKid(helper, publication);
                break;
            case LIST_TYPE_SUBJECT:
                convertForSubject(helper, publication);
                break;
            default:
                convertForOtherBook(helper, publication);
                break;
        }
    }

    /**
     * 将有声书对象转换到列表项布局所对应的视图中
     *
     * @param helper
     * @param publication
     */
    private void convertForAudioBook(BaseViewHolder helper, Publication publication) {
        ImageView iv = helper.getView(R.id.iv);
        ImageLoader.loadImageWithRect(iv.getContext(), iv, publication.book.coverUrl);
        // setGone(id, true) shows the view and false hides it. Both branches set visibility, so a
        // recycled row never keeps a title from the item it showed before.
        if (TextUtils.isEmpty(publication.book.reasons)) {
            helper.setGone(R.id.tv_title, false);
        } else {
            helper.setGone(R.id.tv_title, true);
            helper.setText(R.id.tv_title, publication.book.reasons);
        }
        // The fixed label is prepended to the book name. The e-book binder does the same with its
        // own label.
        helper.setText(R.id.tv_name, "有声书   | " + publication.book.bookName);
        helper.setText(R.id.tv_introduction, publication.book.introduction);
    }

    /**
     * 将电子书对象转换到列表项布局所对应的视图中
     *
     * @param helper
     * @param publication
     */
    private void convertForEBook(BaseViewHolder helper, Publication publication) {
        ImageView iv = helper.getView(R.id.iv);
        ImageLoader.loadImageWithRect(iv.getContext(), iv, publication.book.coverUrl);
        if (TextUtils.isEmpty(publication.book.reasons)) {
            helper.setGone(R.id.tv_title, false);
        } else {
            helper.setGone(R.id.tv_title, true);
            helper.setText(R.id.tv_title, publication.book.reasons);
        }
        helper.setText(R.id.tv_name, "电子书   | " + publication.book.bookName);
        helper.setText(R.id.tv_introduction, publication.book.introduction);
    }

    /**
     * 将讲解对象转换到列表项布局所对应的视图中
     *
     * @param helper
     * @param publication
     */
    private void convertForExplain(BaseViewHolder helper, Publication publication) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tv_duration = helper.getView(R.id.tv_duration);
        ImageLoader.loadImageWithRect(iv.getContext(), iv, publication.book.coverUrl);
        helper.setText(R.id.tv_title, publication.book.title);
        helper.setText(R.id.tv_name, publication.book.name);
        ImageView iv_explainer = helper.getView(R.id.iv_explainer);
        // Without a photo URL the image is cleared, so a reused row does not keep the previous
        // explainer's photo.
        if (!TextUtils.isEmpty(publication.book.explainerPhotoUrl)) {
            ImageLoader.loadCircleImage(mActivity, iv_explainer, publication.book.explainerPhotoUrl);
        } else {
            iv_explainer.setImageResource(0);
        }
        helper.setText(R.id.tv_explainer_name, publication.book.explainer);
        tv_duration.setText(publication.book.duration);
        // The duration line is hidden when the text is empty and shown otherwise. The text is set
        // first, so either way it matches the current item.
        tv_duration.setVisibility(TextUtils.isEmpty(publication.book.duration) ? View.GONE : View.VISIBLE);
    }

    /**
     * 将课程对象转换到列表项布局所对应的视图中
     *
     * @param helper
     * @param publication
     */
    private void convertForCourse(BaseViewHolder helper, Publication publication) {
        ImageView iv = helper.getView(R.id.iv);
        // Course rows use the wide banner loader with detailsCoverUrl, sized to the full-width
        // image set up in onCreateViewHolder, instead of coverUrl.
        ImageLoader.loadImageInBanner(iv.getContext(), iv, publication.book.detailsCoverUrl);

        ImageView iv_teacher = helper.getView(R.id.iv_teacher);
        if (!TextUtils.isEmpty(publication.book.teacherPhotoUrl)) {
            ImageLoader.loadCircleImage(mActivity, iv_teacher, publication.book.teacherPhotoUrl);
        } else {
            iv_teacher.setImageResource(0);
        }

        helper.setText(R.id.tv_name, publication.book.name);
        helper.setText(R.id.tv_teacher_name, publication.book.displayTeacherName);
        // The catalog count is shown as a number followed by the episode suffix, for example 12
        // becomes "12集".
        helper.setText(R.id.tv_catalog_count, publication.book.getCatalogNum() + "集");
    }

    /**
     * 将少儿课程对象转换到列表项布局所对应的视图中
     *
     * @param helper
     * @param publication
     */
    private void convertForKid(BaseViewHolder helper, Publication publication) {
        ImageView iv = helper.getView(R.id.iv);
        ImageLoader.loadImageWithRect(iv.getContext(), iv, publication.book.coverUrl);
        helper.setText(R.id.tv_name, publication.book.name);
        helper.setText(R.id.tv_introduction, publication.book.recommendation);

        FlexboxLayout layout_tag_list = helper.getView(R.id.layout_tag_list);
        // Tags are removed before the empty-list return, so a recycled row never shows tags from
        // its previous item.
        layout_tag_list.removeAllViews();
        if (publication.book.typeTagList == null || publication.book.typeTagList.isEmpty()) {
            return;
        }
        layout_tag_list.setVisibility(View.VISIBLE);
        // At most two tags are shown. Null entries and blank names are skipped but still use up
        // one of the two slots: for [null, "A", "B"] the count is 2 and only "A" is added.
        int count = Math.min(publication.book.typeTagList.size(), 2);
        for (int i = 0; i < count; i++) {
            if (publication.book.typeTagList.get(i) == null) {
                continue;
            }
            if (TextUtils.isEmpty(publication.book.typeTagList.get(i).name)) {
                continue;
            }
            Render.getInstance().addFreeBookTag(mActivity, publication.book.typeTagList.get(i).name, layout_tag_list);
        }
    }

    /**
     * 将专题对象转换到列表项布局所对应的视图中
     *
     * @param helper
     * @param publication
     */
    private void convertForSubject(BaseViewHolder helper, Publication publication) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_info = helper.getView(R.id.tv_info);
        // Subject rows take their picture, name and detail from publication.special rather than
        // publication.book.
        ImageLoader.loadImageInBanner(iv.getContext(), iv, publication.special.specialPicture);
        tv_name.setText(publication.special.specialName);
        tv_info.setText(publication.special.specialDetail);
    }


    /**
     * 将其他推荐图书对象转换到列表项布局所对应的视图中
     *
     * @param helper
     * @param publication
     */
    private void convertForOtherBook(BaseViewHolder helper, Publication publication) {
        ImageView iv = helper.getView(R.id.iv);
        ImageLoader.loadImageWithRect(iv.getContext(), iv, publication.book.coverUrl);
        helper.setText(R.id.tv_name, publication.book.name);
        // Author and press are shown with fixed labels in front, even when the field itself is
        // empty.
        helper.setText(R.id.tv_author, "作者：" + publication.book.author);
        helper.setText(R.id.tv_press, "出版社：" + publication.book.press);
    }
}
