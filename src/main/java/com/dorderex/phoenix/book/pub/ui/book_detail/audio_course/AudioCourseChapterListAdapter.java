/*
 * Binds each BookChapter of an audio course to a list row: title, duration, size, a download mark,
 * a last-played tag and a state area. The state area depends on whether the chapter has a resource
 * URL and whether it is a free preview, needs payment or can be shared as a gift. The owner pushes
 * play state in through setCurrentPlayIdAndDuration and setShowLastPlay, and both refresh every
 * row. A full bind runs convert, which ends in showState; a payload bind from setDownloaded reruns
 * only showState.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.audio_course;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

import java.util.List;

public class AudioCourseChapterListAdapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {
    /**
     * Mp3 id of the chapter being played; it is -1 until the first update, so no row is drawn as
     * playing unless a chapter's mp3 id is itself -1.
     */
    private long mCurrentPlayId = -1;
    /**
     * Duration passed in with the play id; it is shown formatted only in the playing row, in place
     * of that chapter's own duration text.
     */
    private int mCurrentDuration = 0;
    private long mLastCatalogId = -1;
    private boolean mShowLastPlay = true;
    /**
     * Latch for setShowLastPlay: after the first call, later calls return early, so the first
     * value stays for the life of this adapter.
     */
    private boolean mSetLastPlayFlag = false;
    private SharePresentGuidePresenter mSharePresentGuidePresenter;

    public AudioCourseChapterListAdapter(List<BookChapter> bookChapterList) {
        super(R.layout.item_audio_course_chatpter_list, bookChapterList);
    }

    public void setSharePresentGuidePresenter(SharePresentGuidePresenter presenter) {
        mSharePresentGuidePresenter = presenter;
    }

    public void setLastCatalogId(long catalogId) {
        mLastCatalogId = catalogId;
    }

    public void setShowLastPlay(boolean show) {
        if (mSetLastPlayFlag) return;
        mShowLastPlay = show;
        mSetLastPlayFlag = true;
        notifyDataSetChanged();
    }

    /**
     * Forces a full rebind because both the old and the new playing row must change icon, title
     * colour and duration.
     */
    public void setCurrentPlayIdAndDuration(long currentPlayId, int duration) {
        mCurrentPlayId = currentPlayId;
        mCurrentDuration = duration;
        notifyDataSetChanged();
    }

    // 标记为已下载，并以局部刷新更新该项
    public void setDownloaded(int position) {
        // Changes the shared chapter object in place; the "downloaded" payload makes
        // onBindViewHolder skip convert for this row.
        mData.get(position).setIsDownloaded(true);
        notifyItemChanged(position, "downloaded");
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Registering the share button as a child click target sends its taps to the adapter's
        // OnItemChildClickListener rather than to the row's item click.
        holder.addOnClickListener(R.id.btn_share_present);
        return holder;
    }

    @Override
    protected void convert(final BaseViewHolder helper, BookChapter item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvState = helper.getView(R.id.tv_state);
        ImageView ivState = helper.getView(R.id.iv_state);
        View btnSharePresent = helper.getView(R.id.btn_share_present);
        View tvLastPlay = helper.getView(R.id.tv_last_play);
        TextView tvDuration = helper.getView(R.id.tv_duration);
        TextView tvCapacity = helper.getView(R.id.tv_capacity);
        tvTitle.setText(item.catalogName);
        // The tag needs both the flag and a matching catalog id, so after setShowLastPlay(false)
        // no row shows it.
        tvLastPlay.setVisibility((mShowLastPlay && item.catalogId == mLastCatalogId) ? View.VISIBLE : View.GONE);
        // The download mark sits to the right of the duration text; resource 0 clears it, so a
        // recycled row does not keep a stale icon.
        tvDuration.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getIsDownloaded() ? R.drawable.icon_download : 0, 0);
        if (item.getMp3Id() == mCurrentPlayId) {
            ivIcon.setImageResource(R.drawable.audio_playing);
            Render.getInstance().setAudioPlayingTextColor(tvTitle, true);
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(TimeUtil.getTimeSmartFormat(mCurrentDuration));
        } else {
            ivIcon.setImageResource(R.drawable.audio_normal);
            Render.getInstance().setAudioPlayingTextColor(tvTitle, false);
            // Rows that are not playing show the chapter's own duration string and hide it only
            // when it is null; an empty string still leaves the view visible.
            tvDuration.setText(item.duration);
            tvDuration.setVisibility(item.duration != null ? View.VISIBLE : View.GONE);
        }
        tvCapacity.setText(item.resSize);
        tvCapacity.setVisibility(TextUtils.isEmpty(item.resSize)? View.GONE : View.VISIBLE);
        // showState runs last, so its colours replace the ones set above, except for the title of
        // a playing row that has a resource URL, which showState leaves alone.
        showState(item, ivIcon, tvTitle, tvState, ivState, btnSharePresent);
        // Only the row bound at adapter position 0 asks for the guide, and it does so on every
        // rebind of that row; post delays the call until the button has been laid out.
        if (helper.getAdapterPosition() == 0 && mSharePresentGuidePresenter != null) {
            btnSharePresent.post(new Runnable() {
                @Override
                public void run() {
                    mSharePresentGuidePresenter.showGuideView(btnSharePresent);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {
        // Empty payloads mean a full bind through the base class, which calls convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(helper, position, payloads);
        } else {
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvState = helper.getView(R.id.tv_state);
            ImageView ivState = helper.getView(R.id.iv_state);
            View btnSharePresent = helper.getView(R.id.btn_share_present);
            // A payload bind refreshes only the state area; title, duration, download mark and
            // guide stay as convert last bound them.
            BookChapter mp3Item = mData.get(position);
            showState(mp3Item, ivIcon, tvTitle, tvState, ivState, btnSharePresent);
        }
    }

    private void showState(BookChapter chapter, ImageView ivIcon, TextView tvTitle, TextView tvState, ImageView ivState, View btnSharePresent) {
        // A chapter without a resource URL is drawn disabled: the icon is INVISIBLE so the title
        // keeps its position, and the title and state text turn light gray, even in the playing
        // row.
        if (TextUtils.isEmpty(chapter.resUrl)) {
            // 资源未加载到，置为disable状态
            ivIcon.setVisibility(View.INVISIBLE);
            tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.app_color_text_light_gray));

            tvState.setTextColor(tvState.getContext().getResources().getColor(R.color.app_color_text_light_gray));
            if (chapter.isShowFreeTag()) {
                // 显示试听标签
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试听");
                ivState.setVisibility(View.GONE);
                btnSharePresent.setVisibility(View.GONE);
            } else if (chapter.needPay()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
                btnSharePresent.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
                btnSharePresent.setVisibility(View.GONE);
            }
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            // 资源已加载
            boolean kid = chapter.isKid();
            // Skipped for the playing row so that the colour Render set in convert is kept.
            if (chapter.getMp3Id() != mCurrentPlayId) {
                tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.app_color_text_middle_black));
            }
            // Kid books get the kid colour and tag background for the state text.
            tvState.setTextColor(tvState.getContext().getResources().getColor(kid? R.color.app_color_text_primary_kid : R.color.app_color_text_primary));
            tvState.setBackgroundResource(kid? R.drawable.app_bg_btn_tag_kid : R.drawable.app_bg_btn_tag);
            if (chapter.isShowFreeTag()) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试听");
                ivState.setVisibility(View.GONE);
                btnSharePresent.setVisibility(View.GONE);
            } else if (chapter.needPay()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                // Paid chapters show the state image instead of a text tag.
                ivState.setVisibility(View.VISIBLE);
                btnSharePresent.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
                // For chapters that are neither a preview nor paid, couldSharePresent alone
                // decides whether the share button appears.
                if (!chapter.couldSharePresent()) {
                    btnSharePresent.setVisibility(View.GONE);
                } else {
                    btnSharePresent.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
