/*
 * Shows an e-book purchase prompt: it reads a medium type and id from the launching Intent, loads
 * the book's cover and name from one of two detail APIs, and on the buy button closes related
 * pages and opens a detail page. initViews must run before requestData, because initViews reads
 * mMediumType and requestData uses it together with mMediumId. isKid() makes every branch choice
 * from that one field: the visible cover container, the API, the image view that gets the cover,
 * and the target activity.
 */
package com.dorderex.phoenix.book.pub.ui.epub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.story.KidEpubStoryDetailActivity;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.szcb.gpsy.R;

/**
 * 电子书购买引导页
 */
public class EpubBuyActivity extends BaseActivity {
    private ImageView mIvCover;
    private ImageView mIvKidCover;
    private TextView mTvName;
    /**
     * Holds -1 when the Intent has no "mediumType" extra.
     */
    private int mMediumType;
    private long mMediumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_epub_buy);

        initViews();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("");
        toolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();

        mIvCover = findViewById(R.id.iv_cover);
        mIvKidCover = findViewById(R.id.iv_kid_cover);
        mTvName = findViewById(R.id.tv_name);

        // Read here rather than in requestData because isKid() is called just below; a missing
        // extra gives -1, which takes the non-kid branch.
        mMediumType = getIntent().getIntExtra("mediumType", -1);

        View layoutMajorCover = findViewById(R.id.layout_major_cover);
        View layoutKidCover = findViewById(R.id.layout_kid_cover);
        // Only one of the two cover containers is set visible; the other keeps whatever visibility
        // the layout gives it.
        if (isKid()) {
            layoutKidCover.setVisibility(View.VISIBLE);
        } else {
            layoutMajorCover.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoEBookDetailOrKidStoryDetail();
            }
        });
    }

    private void requestData() {
        mMediumId = getIntent().getLongExtra("mediumId", -1);
        // A missing or negative id or type, such as the -1 defaults, skips the request and the
        // loading dialog, so the cover and name stay empty.
        if (mMediumId < 0 || mMediumType < 0) return;

        showLoadingDialog();

        (isKid() ? new KidBookApi().getBookDetail(mMediumId) : new BookApi().getBookDetail(mMediumId))
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
            @Override
            public void onSuccess(GetBookDetailResponse response) {
                super.onSuccess(response);

                // An empty response leaves the views untouched; otherwise the cover goes to the
                // image view inside the container made visible in initViews.
                if (!response.isEmpty()) {
                    ImageLoader.loadSmallImage(EpubBuyActivity.this, isKid() ? mIvKidCover : mIvCover, response.data.coverUrl);

                    mTvName.setText(response.data.name);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private boolean isKid() {
        // Type 7 is the only value that takes the kid branch; any other value, including -1, takes
        // the other branch.
        return mMediumType == 7;
    }

    private void gotoEBookDetailOrKidStoryDetail() {
        // Sent before the new page starts, so pages hosting an EpubBuyExitPresenter finish first
        // and the detail page is not closed by this broadcast.
        EpubBuyExitPresenter.exitEpub(this);

        Intent intent = new Intent(this, isKid() ? KidEpubStoryDetailActivity.class : EBookDetailActivity.class);
        // Only the id is forwarded; the type is expressed by the choice of target class.
        intent.putExtra("mediumId", mMediumId);
        startActivity(intent);
        finish();
    }
}
