/*
 * Applies the app's shared look to views through one process-wide instance built on the
 * application's resources. It offers pixel sizes and drawables for dividers, corners and padding,
 * and builds spanned text for prices, titles and names. It swaps colors and backgrounds for
 * enabled, selected or playing states, and appends small tag TextViews to a FlexboxLayout. Callers
 * reach it through getInstance, which on first use takes the context from PubApplication.getApp()
 * and keeps its Resources and a Fidelity object. The set methods overwrite what an earlier call
 * set on the same view, while each add method appends one more view.
 */
package com.dorderex.phoenix.book.pub.global;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.util.VerticalCenterAlignSpan;
import com.szcb.gpsy.R;

public class Render {

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static Render sInstance;

    /**
     * Resources and Fidelity of the application context, captured once in the constructor; lookups
     * go through these, except where a method reads textView.getResources() or uses ContextCompat
     * with the passed context.
     */
    private Resources mResources;
    private Fidelity mFidelity;

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test, under the class lock, keeps two threads that both saw null from each
     * building an instance.
     */
    public static Render getInstance() {
        if (sInstance == null) {
            synchronized (Render.class) {
                if (sInstance == null) {
                    sInstance = new Render(PubApplication.getApp());
                }
            }
        }
        return sInstance;
    }

    private Render(Context context) {
        mResources = context.getResources();
        mFidelity = Fidelity.getInstance(context);
    }

    /**
     * The size getters return whole pixel counts from getDimensionPixelSize, so they can go
     * straight into layout params or padding.
     */
    public int getDividerPageSpaceSize() {
        return mResources.getDimensionPixelSize(R.dimen.app_divider_page_space_size);
    }

    public int getPagePadding() {
        return mResources.getDimensionPixelSize(R.dimen.app_page_padding);
    }

    public int getCornerRadius() {
        return mResources.getDimensionPixelSize(R.dimen.app_card_corner_radius);
    }

    public int getSmallCornerRadius() {
        return mResources.getDimensionPixelSize(R.dimen.app_card_corner_radius_small);
    }

    public int getBigCornerRadius() {
        return mResources.getDimensionPixelSize(R.dimen.app_card_corner_radius_big);
    }

    public Drawable getDrawable(@DrawableRes int resId) {
        return mResources.getDrawable(resId);
    }

    /**
     * inset picks the inset line drawable; getItemDividerLine chooses between the same pair.
     */
    public Drawable getLineDrawable(boolean inset) {
        return inset ?
                mResources.getDrawable(R.drawable.app_bg_item_line_inset) :
                mResources.getDrawable(R.drawable.app_bg_item_line);
    }

    public Drawable getSubjectLineDrawable() {
        return mResources.getDrawable(R.drawable.bg_subject_item_line_inset);
    }

    /**
     * Builds a detached full-width line view that the caller must add to a parent; with
     * WRAP_CONTENT height, its measured height comes from the background drawable's minimum
     * height, so the drawable sets the line thickness.
     */
    public View getItemDividerLine(Context context, boolean inset) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundResource(inset ? R.drawable.app_bg_item_line_inset : R.drawable.app_bg_item_line);
        return view;
    }

    /**
     * A square Space with the page padding on each side, e.g. a padding of 30px gives a 30x30 gap
     * between grid items.
     */
    public View getGridItemSpace(Context context) {
        View view = new Space(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(getPagePadding(), getPagePadding()));
        return view;
    }

    /**
     * Null or empty text clears the view. Otherwise a ￥ is prefixed unless already present, so
     * index 0 to 1 is always that ￥ and is the only part given the big price size; e.g. "12.5"
     * becomes "￥12.5" and the digits keep the view's own text size.
     */
    public void setPriceBig(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            if (!text.startsWith("￥")) {
                text = "￥" + text;
            }
            SpannableString spannableString = new SpannableString(text);
            int size = mResources.getDimensionPixelSize(R.dimen.app_text_size_price_tag_big);
            spannableString.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * Same steps as setPriceBig, but the ￥ is sized with the middle price dimension.
     */
    public void setPriceMiddle(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            if (!text.startsWith("￥")) {
                text = "￥" + text;
            }
            SpannableString spannableString = new SpannableString(text);
            int size = mResources.getDimensionPixelSize(R.dimen.app_text_size_price_tag_middle);
            spannableString.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    // 按钮是否可用（在字体颜色，背景设置中动态修改）
    public void setAccentBtn(TextView view, boolean enabled) {
        // Only text color and background change; the view's enabled flag is not touched here.
        if (enabled) {
            view.setTextColor(mResources.getColor(R.color.app_color_text_white));
            view.setBackground(mResources.getDrawable(R.drawable.app_bg_btn_accent));
        } else {
            view.setTextColor(mResources.getColor(R.color.app_color_text_unable));
            view.setBackground(mResources.getDrawable(R.drawable.app_bg_btn_unable));
        }
    }

    /**
     * The enabled look differs from setAccentBtn only in the primary text color and the accent3
     * background; the disabled look is the same.
     */
    public void setAccentBtn2(TextView view, boolean enabled) {
        if (enabled) {
            view.setTextColor(mResources.getColor(R.color.app_color_text_primary));
            view.setBackground(mResources.getDrawable(R.drawable.app_bg_btn_accent3));
        } else {
            view.setTextColor(mResources.getColor(R.color.app_color_text_unable));
            view.setBackground(mResources.getDrawable(R.drawable.app_bg_btn_unable));
        }
    }

    /**
     * Changes only the text color and leaves the background as it is.
     */
    public void setSearchBtn(TextView view, boolean enabled) {
        if (enabled) {
            view.setTextColor(mResources.getColor(R.color.app_color_text_black));
        } else {
            view.setTextColor(mResources.getColor(R.color.app_color_text_unable));
        }
    }

    /**
     * Uses the same colors and drawables as setAccentBtn for both states.
     */
    public void setPublishCommentBtn(TextView view, boolean enabled) {
        if (enabled) {
            view.setTextColor(mResources.getColor(R.color.app_color_text_white));
            view.setBackground(mResources.getDrawable(R.drawable.app_bg_btn_accent));
        } else {
            view.setTextColor(mResources.getColor(R.color.app_color_text_unable));
            view.setBackground(mResources.getDrawable(R.drawable.app_bg_btn_unable));
        }
    }

    public void setBtnVerCode(TextView view, boolean enabled) {
        view.setTextColor(mResources.getColor(enabled ? R.color.app_color_text_primary : R.color.app_color_text_light_gray));
    }

    public void setAudioPlayingTextColor(TextView view, boolean isPlaying) {
        if (isPlaying) {
            view.setTextColor(mResources.getColor(R.color.app_color_audio_playing));
        } else {
            view.setTextColor(mResources.getColor(R.color.app_color_text_gray));
        }
    }

    /**
     * The selected state gets black and the unselected state the primary color, the reverse of the
     * mapping in setTopTypeText.
     */
    public void setChapterStateTextColor(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_black));
        } else {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_primary));
        }
    }

    public void setTopTypeText(TextView textView, boolean isSlected) {
        if (isSlected) {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_primary));
        } else {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_gray));
        }
    }

    /**
     * Switches both color and size. getDimensionPixelSize already returns pixels, so the unit must
     * be COMPLEX_UNIT_PX; passing the value as sp would scale it a second time.
     */
    public void setShelfTypeText(TextView textView, boolean isSlected) {
        if (isSlected) {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_18dp));
        } else {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_gray));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_14dp));
        }
    }

    /**
     * Kid variant: primary color at 18dp when selected, middle black at 15dp when not.
     */
    public void setKidShelfTypeText(TextView textView, boolean isSlected) {
        if (isSlected) {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_primary));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_18dp));
        } else {
            textView.setTextColor(mResources.getColor(R.color.app_color_text_middle_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_15dp));
        }
    }


    /**
     * Creates one tag TextView and appends it to the end of tagLayout with a right margin of
     * mFidelity.dp2px(5.0) truncated to int. Each call adds a new view, so a caller that refreshes
     * tags has to clear the layout first. The next four methods take the same steps and differ
     * only in text color and background drawable.
     */
    public void addFreeBookTag(Context context, String tag, FlexboxLayout tagLayout) {
        TextView tagView = new TextView(context);
        tagView.setText(tag);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.app_color_text_gray));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_book_detail_tag));
        tagView.setGravity(Gravity.CENTER);
        // Dropping the font padding keeps the text from carrying extra space above and below
        // inside the tag background.
        tagView.setIncludeFontPadding(false);
        tagView.setBackgroundResource(R.drawable.bg_home_free_book_tag);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = (int) mFidelity.dp2px(5.0);
        tagLayout.addView(tagView, layoutParams);
    }


    public void addBookDetailTag(Context context, String tag, FlexboxLayout tagLayout) {
        TextView tagView = new TextView(context);
        tagView.setText(tag);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.app_color_text_gray));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_book_detail_tag));
        tagView.setGravity(Gravity.CENTER);
        tagView.setIncludeFontPadding(false);
        tagView.setBackgroundResource(R.drawable.bg_book_detail_word_tag);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = (int) mFidelity.dp2px(5.0);
        tagLayout.addView(tagView, layoutParams);
    }

    /**
     * Same steps as addFreeBookTag, with the gray_99 text color and the kid book list background.
     */
    public void addKidBookListTag(Context context, String tag, FlexboxLayout tagLayout) {
        TextView tagView = new TextView(context);
        tagView.setText(tag);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.app_color_text_gray_99));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_book_detail_tag));
        tagView.setGravity(Gravity.CENTER);
        tagView.setIncludeFontPadding(false);
        tagView.setBackgroundResource(R.drawable.bg_kid_book_list_tag);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = (int) mFidelity.dp2px(5.0);
        tagLayout.addView(tagView, layoutParams);
    }

    /**
     * Same steps, with white text on the kid book detail word background.
     */
    public void addKidBookDetailTagWhite(Context context, String tag, FlexboxLayout tagLayout) {
        TextView tagView = new TextView(context);
        tagView.setText(tag);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.app_color_text_white));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_book_detail_tag));
        tagView.setGravity(Gravity.CENTER);
        tagView.setIncludeFontPadding(false);
        tagView.setBackgroundResource(R.drawable.bg_kid_book_detail_word_tag);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = (int) mFidelity.dp2px(5.0);
        tagLayout.addView(tagView, layoutParams);
    }

    /**
     * Same steps, with gray_99 text on the kid story detail word background.
     */
    public void addKidBookDetailTagGary(Context context, String tag, FlexboxLayout tagLayout) {
        TextView tagView = new TextView(context);
        tagView.setText(tag);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.app_color_text_gray_99));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.app_text_size_book_detail_tag));
        tagView.setGravity(Gravity.CENTER);
        tagView.setIncludeFontPadding(false);
        tagView.setBackgroundResource(R.drawable.bg_kid_story_book_detail_word_tag);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = (int) mFidelity.dp2px(5.0);
        tagLayout.addView(tagView, layoutParams);
    }


    /**
     * Read messages show plain text in gray. Unread ones show black text followed by a space whose
     * glyph is replaced by the oval drawable, so a dot trails the title. Empty content clears the
     * view in both states, so a lone dot never appears.
     */
    public void setMessageTitle(TextView textView, boolean isRead, String content) {
        if (isRead) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_gray));
            if (TextUtils.isEmpty(content)) {
                textView.setText("");
            } else {
                textView.setText(content);
            }
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_black));
            if (TextUtils.isEmpty(content)) {
                textView.setText("");
            } else {
                Drawable drawable = textView.getResources().getDrawable(R.drawable.oval);
                // An ImageSpan draws its drawable within the drawable's bounds, so they are set to
                // the intrinsic size first; if they were left empty, nothing would be drawn.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                SpannableString spannableString = new SpannableString(content + " ");
                // The span covers only the appended space at the last index, e.g. "Hi" becomes "Hi
                // " with the dot over index 2.
                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            }
        }
    }

    /**
     * Adds the "专题 | " prefix once, then styles index 3 to 4, the "|" in that prefix, with the
     * 12dp size and the gray color list, plus a VerticalCenterAlignSpan built from the same size.
     * For example, "Spring" becomes "专题 | Spring". Content that already starts with the prefix is
     * kept as it is, so the offsets still land on the bar.
     */
    public void setSubjectTitle(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
        } else {
            if (!content.startsWith("专题 | ")) {
                content = "专题 | " + content;
            }
            SpannableString spannableString = new SpannableString(content);
            int size = mResources.getDimensionPixelSize(R.dimen.app_text_size_12dp);
            ColorStateList colorStateList = mResources.getColorStateList(R.color.app_color_text_gray);
            TextAppearanceSpan tas = new TextAppearanceSpan(null, Typeface.NORMAL, size, colorStateList, null);
            VerticalCenterAlignSpan vcas = new VerticalCenterAlignSpan(size);
            spannableString.setSpan(tas, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(vcas, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * When one part is empty, the other is shown unstyled; when both are empty, the view gets the
     * author value unchanged. Otherwise name and author are both bold at 16dp in one fixed ARGB
     * color. They are joined by a 14dp separator in a second fixed ARGB color, which also gets a
     * VerticalCenterAlignSpan.
     */
    public void setVideoBookName(TextView textView, String name, String author) {
        if (TextUtils.isEmpty(name)) {
            textView.setText(author);
            return;
        }
        if (TextUtils.isEmpty(author)) {
            textView.setText(name);
            return;
        }
        int nameSize = mResources.getDimensionPixelSize(R.dimen.app_text_size_16dp);
        int separatorSize = mResources.getDimensionPixelSize(R.dimen.app_text_size_14dp);
        ColorStateList nameColor = ColorStateList.valueOf(0xFF333333);
        ColorStateList separatorColor = ColorStateList.valueOf(0xFFA2A2A2);
        SpannableStringBuilder nameText = new SpannableStringBuilder(name);
        // The separator is two spaces, a bar and two spaces, five characters in all, so spans from
        // 0 to 5 cover all of it.
        SpannableStringBuilder separatorText = new SpannableStringBuilder("  |  ");
        SpannableStringBuilder authorText = new SpannableStringBuilder(author);

        TextAppearanceSpan nameSpan = new TextAppearanceSpan(null, Typeface.BOLD, nameSize, nameColor, null);
        nameText.setSpan(nameSpan, 0, name.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan separatorSpan = new TextAppearanceSpan(null, Typeface.NORMAL, separatorSize, separatorColor, null);
        VerticalCenterAlignSpan vcas = new VerticalCenterAlignSpan(separatorSize);
        separatorText.setSpan(separatorSpan, 0, 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        separatorText.setSpan(vcas, 0, 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan authorSpan = new TextAppearanceSpan(null, Typeface.BOLD, nameSize, nameColor, null);
        authorText.setSpan(authorSpan, 0, author.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each piece is styled in its own builder before appending, and append carries the spans
        // over shifted to their new positions; e.g. "Tea" and "Li" give name 0-3, separator 3-8
        // and author 8-10.
        textView.setText(nameText.append(separatorText).append(authorText));
    }

    /**
     * A null view is ignored. When isUpdate is true, a leading space is added and drawn as the
     * course_update_logo drawable, with its bounds set to the intrinsic size as in
     * setMessageTitle; otherwise the text is set unchanged.
     */
    public void setCourseName(TextView textView, String content, boolean isUpdate) {
        if (textView == null) {
            return;
        }
        if (isUpdate) {
            Drawable drawable = textView.getResources().getDrawable(R.drawable.course_update_logo);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The one-argument ImageSpan uses the default bottom alignment, unlike the baseline
            // alignment used for the unread dot.
            ImageSpan imageSpan = new ImageSpan(drawable);
            SpannableString spannableString = new SpannableString(" " + content);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(content);
        }
    }
}
