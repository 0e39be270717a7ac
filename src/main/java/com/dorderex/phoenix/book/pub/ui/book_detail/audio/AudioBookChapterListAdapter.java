/*
 * Binds a chapter list for an audio book, marking the chapter whose mp3 is playing, the last
 * played chapter, download state, and a per-chapter tag that is a free-listen label, a pay icon or
 * a share-present button. Callers push play state with setCurrentPlayIdAndDuration and last-play
 * data with setLastCatalogId and setShowLastPlay, and each is read on the next full bind.
 * setDownloaded triggers a payload bind, which onBindViewHolder handles by updating only the
 * download icon and the tag views instead of running convert. Taps on the share-present button
 * arrive as item child clicks registered in onCreateViewHolder.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.audio;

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

public class AudioBookChapterListAdapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {
	/**
	 * -1 means no chapter matches as playing; this is compared with each chapter's mp3 id, not its
	 * catalog id.
	 */
	private long mCurrentPlayId = -1;
	/**
	 * Playback time that TimeUtil formats, shown on the playing row only.
	 */
	private int mCurrentDuration = 0;
    private long mLastCatalogId = -1;
    private boolean mShowLastPlay = true;
    /**
     * Makes setShowLastPlay take effect once: after the first call, every later call is ignored.
     */
    private boolean mSetLastPlayFlag = false;

    public AudioBookChapterListAdapter(List<BookChapter> chapters) {
        super(R.layout.item_audio_book_chatpter_list, chapters);
    }

    /**
     * Takes effect on the next bind, because no refresh is requested here.
     */
    public void setLastCatalogId(long catalogId) {
        mLastCatalogId = catalogId;
    }

    public void setShowLastPlay(boolean showLastPlay){
        if(mSetLastPlayFlag)
            return;
        mShowLastPlay = showLastPlay;
        mSetLastPlayFlag = true;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, since both the previously playing row and the new one must change.
     */
    public void setCurrentPlayIdAndDuration(long currentPlayId, int currentDuration) {
		mCurrentPlayId = currentPlayId;
		mCurrentDuration = currentDuration;
		this.notifyDataSetChanged();
	}

	/**
	 * currentPosition indexes mData directly and must be in range; the "downloaded" payload sends
	 * the refresh through the partial path of onBindViewHolder.
	 */
	public void setDownloaded(int currentPosition) {
		mData.get(currentPosition).setIsDownloaded(true);
		this.notifyItemChanged(currentPosition, "downloaded");
	}

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Lets the adapter's item child click listener receive taps on the share-present button.
        holder.addOnClickListener(R.id.btn_share_present);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, final BookChapter bookChapter){
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvState = holder.getView(R.id.tv_state);
        ImageView ivState = holder.getView(R.id.iv_state);
        final View btnSharePresent = holder.getView(R.id.btn_share_present);
        View tvLastPlay = holder.getView(R.id.tv_last_play);
        TextView tvDuration = holder.getView(R.id.tv_duration);
        TextView tvCapacity = holder.getView(R.id.tv_capacity);

        tvTitle.setText(bookChapter.catalogName);

        // Shown only when the last-play label is enabled and this chapter's catalog id equals the
        // stored one; with the default of -1, a row matches only if its chapter id is also -1.
        tvLastPlay.setVisibility(mShowLastPlay && (bookChapter.catalogId == mLastCatalogId) ? View.VISIBLE : View.GONE);

        tvDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_duration, 0,
                bookChapter.getIsDownloaded() ? R.drawable.icon_download : 0, 0);

        // The playing row shows the live playback time instead of the chapter's stored duration
        // text.
        if (bookChapter.getMp3Id() == mCurrentPlayId) {
            ivIcon.setImageResource(R.drawable.audio_playing);
            Render.getInstance().setAudioPlayingTextColor(tvTitle, true);
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(TimeUtil.getTimeSmartFormat(mCurrentDuration));
        } else {
            ivIcon.setImageResource(R.drawable.audio_normal);
            Render.getInstance().setAudioPlayingTextColor(tvTitle, false);
            tvDuration.setText(bookChapter.duration);
            tvDuration.setVisibility((TextUtils.isEmpty(bookChapter.duration)) ? View.GONE : View.VISIBLE);
        }

        // Empty size or duration text hides the view instead of leaving a blank gap.
        tvCapacity.setText(bookChapter.resSize);
        tvCapacity.setVisibility((TextUtils.isEmpty(bookChapter.resSize)) ? View.GONE : View.VISIBLE);

		boolean isKid = bookChapter.isKid();

        // Kid chapters use the kid tag color and background.
        tvState.setTextColor(tvState.getContext().getResources().getColor(isKid ? R.color.app_color_text_primary_kid : R.color.app_color_text_primary));
        tvState.setBackgroundResource(isKid ? R.drawable.app_bg_btn_tag_kid : R.drawable.app_bg_btn_tag);

        // Tag precedence is the free-listen label, then the pay icon, then the share-present
        // button, else nothing, so a chapter that is both free and shareable shows only the label;
        // every branch sets all three views because recycled holders keep the previous row's
        // state.
        if(bookChapter.isShowFreeTag()){
			tvState.setVisibility(View.VISIBLE);
            tvState.setText("试听");
            ivState.setVisibility(View.GONE);
            btnSharePresent.setVisibility(View.GONE);
        } else if(bookChapter.needPay()){
            tvState.setVisibility(View.GONE);
            tvState.setText("");
            ivState.setVisibility(View.VISIBLE);
            btnSharePresent.setVisibility(View.GONE);
        } else if(bookChapter.couldSharePresent()){
            tvState.setVisibility(View.GONE);
            tvState.setText("");
            ivState.setVisibility(View.GONE);
            btnSharePresent.setVisibility(View.VISIBLE);
        } else {
            tvState.setVisibility(View.GONE);
            tvState.setText("");
            ivState.setVisibility(View.GONE);
            btnSharePresent.setVisibility(View.GONE);
        }
    }

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
		// An empty payload list means a full bind through convert; any payload, such as
		// "downloaded" from setDownloaded, takes the lighter path below.
		if (payloads.isEmpty())
			super.onBindViewHolder(holder, position, payloads);
		else {
			TextView tvDuration = holder.getView(R.id.tv_duration);
			// Only the compound drawables are reset here; the title, play state and size text keep
			// what they showed before.
			tvDuration.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					mData.get(position).getIsDownloaded() ? R.drawable.icon_download : 0, 0);
            TextView tvState = holder.getView(R.id.tv_state);
            ImageView ivState = holder.getView(R.id.iv_state);
            View btnSharePresent = holder.getView(R.id.btn_share_present);
            boolean isKid = mData.get(position).isKid();
            tvState.setTextColor(tvState.getContext().getResources().getColor(isKid ? R.color.app_color_text_primary_kid : R.color.app_color_text_primary));
            tvState.setBackgroundResource(isKid ? R.drawable.app_bg_btn_tag_kid : R.drawable.app_bg_btn_tag);
            // Uses the same tag precedence as convert, so a partial refresh gives the same tag as
            // a full bind.
            if(mData.get(position).isShowFreeTag()){
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试听");
                ivState.setVisibility(View.GONE);
                btnSharePresent.setVisibility(View.GONE);
            } else if(mData.get(position).needPay()){
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.VISIBLE);
                btnSharePresent.setVisibility(View.GONE);
            } else if(mData.get(position).couldSharePresent()){
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
                btnSharePresent.setVisibility(View.VISIBLE);
            }else {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
                btnSharePresent.setVisibility(View.GONE);
            }
		}
	}
}
