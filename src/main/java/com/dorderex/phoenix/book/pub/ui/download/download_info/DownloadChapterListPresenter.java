/*
 * Passes download events from the DownloadDelegate to the chapter adapter. init stores the
 * delegate and registers the listener, and release removes it. Events identify a chapter by the
 * absolute path of the task's file, which has to equal the chapter's mp3 path for a row to update.
 * Events arriving before showChapterList has built an adapter are dropped.
 */
package com.dorderex.phoenix.book.pub.ui.download.download_info;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.download.BookDownloadListener;
import com.dorderex.phoenix.book.pub.common.download.DownloadDelegate;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

public class DownloadChapterListPresenter {

	private BaseBindAudioServiceActivity mActivity;
	private RecyclerView mRvChapter;
	private DownloadChapterListAdapter mAdapter;
	private DownloadDelegate mDelegate;
	private BookDownloadListener mBookDownloadListener = new BookDownloadListener() {
		@Override
		public void progress(DownloadTask task, long currentOffset, long totalLength, SpeedCalculator taskSpeed) {
			if (mAdapter == null) {
				return;
			}
			mAdapter.setProgress(task.getFile().getAbsolutePath(), currentOffset, totalLength);
		}

		@Override
		public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
			if (mAdapter == null) {
				return;
			}
			// COMPLETED marks the row as downloaded, and ERROR or CANCELED marks it as failed. Any
			// other cause changes nothing, so the row keeps its last progress.
			if (cause == EndCause.COMPLETED) {
				mAdapter.setTaskEnd(task.getFile().getAbsolutePath());
			} else if (cause == EndCause.ERROR || cause == EndCause.CANCELED) {
				mAdapter.setTaskFailed(task.getFile().getAbsolutePath());
			}
		}
	};

	public DownloadChapterListPresenter(BaseBindAudioServiceActivity activity) {
		mActivity = activity;
	}

	public void setRvChapter(RecyclerView rvChapter) {
		mRvChapter = rvChapter;
	}

	public void init(DownloadDelegate delegate) {
		initDelegate(delegate);
	}

	public void release() {
		mDelegate.removeBookDownloadListener(mBookDownloadListener);
	}

	private void initDelegate(DownloadDelegate delegate) {
		mDelegate = delegate;
		mDelegate.addBookDownloadListener(mBookDownloadListener);
	}

	public void showChapterList(List<BookChapter> bookChapterList) {
		// Each call replaces the adapter, so progress and failure state start over at zero.
		mAdapter = new DownloadChapterListAdapter(bookChapterList);
		mRvChapter.setAdapter(mAdapter);
	}
}
