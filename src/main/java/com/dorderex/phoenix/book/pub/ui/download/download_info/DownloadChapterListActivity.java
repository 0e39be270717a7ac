/*
 * Shows the chapters of one downloaded book, using the book id and title passed as intent extras.
 * In onCreate the views and the presenter are created first, and only then is DownloadService
 * bound. When the service connects, its binder is cast to a DownloadDelegate. The presenter
 * registers its progress listener on it, and the chapter list is then fetched and handed to the
 * presenter. onDestroy detaches the listener and unbinds the service.
 */
package com.dorderex.phoenix.book.pub.ui.download.download_info;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.download.DownloadDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.service.DownloadService;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

import java.util.List;

public class DownloadChapterListActivity extends BaseSideAudioBarActivity {

	private RecyclerView mRvChapter;
	private DownloadChapterListPresenter mDownloadChapterListPresenter;

	private ServiceConnection mDownloadConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only because the service returns the DownloadDelegate itself as its
			// binder.
			DownloadDelegate delegate = (DownloadDelegate) service;
			mDownloadChapterListPresenter.init(delegate);
			// Read once the listener is on, so a download that ends meanwhile is not missed.
			requestData();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTitle(R.layout.activity_download_chapter_list);

		initViews();
		// The presenter must exist before the service binding, whose callback uses it.
		initPresenter();

		initDownloadService();
	}

	@Override
	protected void initToolbar(ToolbarPresenter toolbarPresenter) {
		toolbarPresenter.setCenterTitle(this.getIntent().getStringExtra("title"));
		toolbarPresenter.setLeftButton(R.drawable.back_close);
	}

	private void initViews() {
		fitStatusBarBgColor();
		mRvChapter = (RecyclerView) findViewById(R.id.rv);
		mRvChapter.setLayoutManager(new LinearLayoutManager(this));
		mRvChapter.addItemDecoration(new LineDecoration2(true));
        fitForRecyclerView(mRvChapter);
	}

	private void initPresenter() {
		mDownloadChapterListPresenter = new DownloadChapterListPresenter(this);
		mDownloadChapterListPresenter.setRvChapter(mRvChapter);
	}

	private void requestData() {
		// A missing extra yields -1, so any negative id skips the fetch and the list stays empty.
		long bookMediumId = this.getIntent().getLongExtra("bookMediumId", -1);
		if (bookMediumId < 0) {
			return;
		}
		showLoadingDialog();
		DownloadBookApi.getChapterListByMediumId(bookMediumId).subscribe(new BaseApi.ObserverAdapter<List<BookChapter>>() {
			@Override
			public void onNext(List<BookChapter> bookChapterList) {
				hideLoadingDialog();
				// The count is logged only for a non-empty list. The presenter receives the list
				// in every case, including null or empty.
				if (bookChapterList != null && !bookChapterList.isEmpty()) {
					L.w("DownloadChapterListActivity", "下载的章节数量--->" + bookChapterList.size());
				}
				mDownloadChapterListPresenter.showChapterList(bookChapterList);
			}
		});
	}

	private void initDownloadService() {
		// BIND_AUTO_CREATE starts the service if it is not already running.
		this.bindService(new Intent(this, DownloadService.class), mDownloadConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release removes the listener that init registered once the service had connected.
		mDownloadChapterListPresenter.release();
		this.unbindService(mDownloadConnection);
	}
}
