/*
 * Renders chapter rows and shows live download state for each row. Three parallel arrays, indexed
 * by adapter position, hold each row's received bytes, total bytes and failure flag. The setters
 * find rows by comparing the mp3 path and call notifyItemChanged with a payload. That payload
 * routes to the partial bind, which updates only the state views. A full bind through convert
 * shows either the downloaded label or the bare progress bars.
 */
package com.dorderex.phoenix.book.pub.ui.download.download_info;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.widget.RoundProgressBar;
import com.szcb.gpsy.R;

import java.util.List;

public class DownloadChapterListAdapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {

	/**
	 * These arrays are sized to the list given to the constructor, with index i matching mData
	 * position i. They are allocated only when that list is non-empty.
	 */
	private long[] mProgresses;
	private long[] mTotalLengths;
	private boolean[] mDownloadFaileds;

	public void setProgress(String path, long progress, long totalLength) {
		// Every row whose mp3 path matches is updated, not just the first one.
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getMp3Path().equals(path)) {
				mProgresses[i] = progress;
				mTotalLengths[i] = totalLength;
				notifyItemChanged(i, "progress_change");
			}
		}
	}

	public void setTaskEnd(String path) {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getMp3Path().equals(path)) {
				// The chapter object itself is marked as downloaded, so later full binds also show
				// it as finished.
				mData.get(i).setIsDownloaded(true);
				notifyItemChanged(i, "progress_change");
			}
		}
	}

	public void setTaskFailed(String path) {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getMp3Path().equals(path)) {
				mDownloadFaileds[i] = true;
				notifyItemChanged(i, "progress_change");
			}
		}
	}

	public DownloadChapterListAdapter(List<BookChapter> data) {
		super(R.layout.item_download_chatpter_list, data);
		if (data != null && !data.isEmpty()) {
			mProgresses = new long[data.size()];
			mTotalLengths = new long[data.size()];
			mDownloadFaileds = new boolean[data.size()];
		}
	}

	@Override
	protected void convert(BaseViewHolder holder, BookChapter bookChapter) {
		//绑定控件
		TextView tvTitle = holder.getView(R.id.tv_title);
		TextView tvState = holder.getView(R.id.tv_state);
		RoundProgressBar pbBarBg = holder.getView(R.id.pb_audio_bar_bg);
		RoundProgressBar pbBarPlay = holder.getView(R.id.pb_audio_bar_play);
		//设置标题
		tvTitle.setText(bookChapter.catalogName);
		//设置状态
		int position = holder.getAdapterPosition();
		// convert never sets progress values. Progress appears only through payload binds.
		if (mData.get(position).getIsDownloaded()) {
			tvState.setVisibility(View.VISIBLE);
			pbBarBg.setVisibility(View.GONE);
			pbBarPlay.setVisibility(View.GONE);
			tvState.setText("已下载");
		} else {
			tvState.setVisibility(View.GONE);
			pbBarBg.setVisibility(View.VISIBLE);
			pbBarPlay.setVisibility(View.VISIBLE);
			tvState.setText("");
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
		// An empty payload list means a normal full bind through convert. A non-empty payload
		// comes only from the three setters.
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			//绑定控件
			TextView tvState = holder.getView(R.id.tv_state);
			RoundProgressBar pbBarBg = holder.getView(R.id.pb_audio_bar_bg);
			RoundProgressBar pbBarPlay = holder.getView(R.id.pb_audio_bar_play);
			//修改状态
			if (mData.get(position).getIsDownloaded()) {
				tvState.setVisibility(View.VISIBLE);
				pbBarBg.setVisibility(View.GONE);
				pbBarPlay.setVisibility(View.GONE);
				tvState.setText("已下载");
			} else {
				long totalLength = mTotalLengths[position];
				// No total length has arrived yet and nothing failed, so the row keeps its current look.
				if (totalLength <= 0 && !mDownloadFaileds[position]) {
					return;
				}
				long progress = mProgresses[position];
				// Reaching the total length shows the row as downloaded before taskEnd arrives.
				// For example, progress 2048 with total 2048 counts as done.
				if (totalLength > 0 && progress == totalLength) {
					tvState.setVisibility(View.VISIBLE);
					pbBarBg.setVisibility(View.GONE);
					pbBarPlay.setVisibility(View.GONE);
					tvState.setText("已下载");
					return;
				}
				if (mDownloadFaileds[position]) {
					tvState.setVisibility(View.VISIBLE);
					pbBarBg.setVisibility(View.GONE);
					pbBarPlay.setVisibility(View.GONE);
					tvState.setText("下载失败");
				} else {
					tvState.setVisibility(View.GONE);
					pbBarBg.setVisibility(View.VISIBLE);
					pbBarPlay.setVisibility(View.VISIBLE);
					// The multiplication is done in long before dividing, so small fractions are
					// not truncated to zero. For example, with max 100, progress 30 and total 120,
					// the bar is set to 100*30/120 = 25.
					pbBarPlay.setProgress((int) (pbBarPlay.getMax() * mProgresses[position] / mTotalLengths[position]));
				}
			}
		}
	}
}
