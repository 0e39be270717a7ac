/*
 * Loads one column by the "mediumId" extra and lists its articles in a ListView under a header
 * with cover, name and introduction. The returned book is kept in mBook, whose catalogResList
 * feeds both the adapter and the click handler. A click opens the article through
 * BookOpenPresenter. That presenter exists only after onGetAudioDelegate() delivers the audio
 * delegate, and it is released in onDestroy().
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.HeadlineApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.szcb.gpsy.R;

/**
 * 头条专栏的文章列表：专栏信息在列表头部，点击文章播放音频或打开 H5
 */
public class ColumnListActivity extends BaseSideAudioBarActivity {

    private ToolbarPresenter mToolbarPresenter;
    private ListView mLvColumn;
    private View mHeaderView;
    private BookOpenPresenter mBookOpenPresenter;
    private Book mBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_column_list);
        fitStatusBarBgColor();
        mLvColumn = findViewById(R.id.lv_column);
        mHeaderView = getLayoutInflater().inflate(R.layout.header_column_list, mLvColumn, false);
        // Passing false makes the header unselectable, but it still counts in item positions.
        mLvColumn.addHeaderView(mHeaderView, null, false);
        mLvColumn.setOnItemClickListener((parent, view, position, id) -> {
            // Example: with one header, position 3 maps to article index 2.
            int index = position - mLvColumn.getHeaderViewsCount();
            // 音频服务连接前点击不处理
            if (mBook != null && mBookOpenPresenter != null && index >= 0) {
                mBookOpenPresenter.openHeadlineBook(mBook, mBook.catalogResList.get(index));
            }
        });
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        toolbarPresenter.setCenterTitle("专栏");
        toolbarPresenter.setLeftButton(R.drawable.back);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
    }

    /**
     * 一次取全部文章（limit 100000），只请求第 1 页
     */
    private void requestData() {
        // A missing extra gives -1, and no request is made.
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }
        showLoadingDialog();
        new HeadlineApi().getColumnList(mediumId, 1).subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
            @Override
            public void onSuccess(GetBookDetailResponse response) {
                super.onSuccess(response);
                // On an empty response the header and list stay unfilled, and mBook stays null so
                // clicks do nothing.
                if (response.isEmpty()) {
                    return;
                }
                mBook = response.data;
                // Once data arrives, the toolbar title changes from the fixed label to the column
                // name.
                mToolbarPresenter.setCenterTitle(mBook.name);
                ImageView ivCover = mHeaderView.findViewById(R.id.iv_cover);
                ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, mBook.coverUrl);
                ((TextView) mHeaderView.findViewById(R.id.tv_name)).setText(mBook.name);
                ((TextView) mHeaderView.findViewById(R.id.tv_introduction)).setText(mBook.introduction);
                // The adapter is set only here, so the list shows just the header until data
                // loads.
                mLvColumn.setAdapter(new HeadlineColumnChildListAdapter(ColumnListActivity.this, mBook.catalogResList));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mBookOpenPresenter != null) {
            // Released before super.onDestroy(), and only if the audio delegate ever arrived.
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
