/*
 * Lets the user pick downloaded books and delete them, stopping playback first when the book being
 * played is among those picked. The owning activity must call setRvBook, initAudioDelegate and the
 * two button setters before requestData or a delete. requestData loads the downloaded books and
 * builds a fresh adapter for each non-empty result. The delete button opens a confirmation dialog.
 * Confirming leads to doDelete, which shuts down audio where needed, deletes the files and then
 * calls requestData to reload the list.
 */
package com.dorderex.phoenix.book.pub.ui.download.delete;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.download.DownloadDelegate;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadDeletePresenter {

	private BaseBindAudioServiceActivity mActivity;
	private RecyclerView mRvBook;
	private DownloadDeleteBookListAdapter mAdapter;
	private TextView mBtnSelectedAll;
	private BaseAudioDelegate mAudioDelegate;

	public DownloadDeletePresenter(BaseBindAudioServiceActivity activity) {
		mActivity = activity;
	}

	public void setRvBook(RecyclerView rvBook) {
		this.mRvBook = rvBook;
	}

	public void setBtnSelectedAll(TextView btnSelectedAll) {
		mBtnSelectedAll = btnSelectedAll;
		btnSelectedAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doAllChecked();
			}
		});
	}

	public void setBtnDelete(View btnDelete) {
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeleteDialog();
			}
		});
	}

	public void initAudioDelegate(BaseAudioDelegate audioDelegate) {
		mAudioDelegate = audioDelegate;
	}

	/**
	 * The current adapter is emptied before the fetch, so the old rows disappear while loading.
	 * The loading dialog is hidden only in onNext.
	 */
	public void requestData() {
		mActivity.showLoadingDialog();
		if (mAdapter != null) {
			mAdapter.replaceData(new ArrayList<Book>());
		}
		DownloadBookApi.getDownloadBook().subscribe(new BaseApi.ObserverAdapter<List<Book>>() {
			@Override
			public void onNext(List<Book> bookList) {
				mActivity.hideLoadingDialog();
				showBookList(bookList);
			}
		});
	}

	private void showBookList(List<Book> bookList) {
		// An empty result keeps the adapter that was just emptied. After every book is deleted,
		// the list therefore shows no rows instead of the old ones.
		if (bookList == null || bookList.isEmpty()) {
			return;
		}
		// A new adapter is built on every load, so all check marks start cleared.
		mAdapter = new DownloadDeleteBookListAdapter(bookList);
		mAdapter.setActivity(mActivity);
		mRvBook.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				mAdapter.setChecked(position);
			}
		});
	}

	private void doAllChecked() {
		if (mAdapter == null) {
			return;
		}
		// The view tag serves as the select-all flag. Null means the next tap selects everything;
		// non-null means the next tap clears everything. The label is changed to match the flag.
		if (mBtnSelectedAll.getTag() == null) {
			mBtnSelectedAll.setTag("取消全选");
			mBtnSelectedAll.setText("取消全选");
			mAdapter.setAllChecked();
		} else {
			mBtnSelectedAll.setTag(null);
			mBtnSelectedAll.setText("全选");
			mAdapter.setAllUnchecked();
		}
	}

	private void showDeleteDialog() {
		if (mAdapter == null) {
			return;
		}
		// With nothing checked, a toast is shown and no dialog opens.
		if (mAdapter.getCheckedBook().isEmpty()) {
			ToastPresenter.show(mActivity, "请至少选择一个");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		builder.setMessage("确定要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();

				doDelete();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		// The dialog is not cancelable, so only its two buttons can close it.
		builder.setCancelable(false);
		builder.show();
	}

	private void doDelete() {
		mActivity.showLoadingDialog();
		//判断是否正在播放
		if (mAudioDelegate.getMp3List() != null && mAudioDelegate.getCurrentMp3() != null) {
			long playBookMediumId = mAudioDelegate.getCurrentMp3().mediumId;
			for (Book book : mAdapter.getCheckedBook()) {
				if (book.mediumId == playBookMediumId) {
					//退出并释放
					mAudioDelegate.exit(true);
					mAudioDelegate.release();
					break;
				}
			}
		}
		//执行删除
		DownloadDelegate.deleteBookList(mAdapter.getCheckedBook(), new Runnable() {
			@Override
			public void run() {
				mActivity.hideLoadingDialog();

				requestData();
			}
		});
	}
}
