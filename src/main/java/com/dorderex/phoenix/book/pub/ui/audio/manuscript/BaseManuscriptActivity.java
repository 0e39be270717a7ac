/*
 * Shows the manuscript of the chapter now playing. onCreate picks one of two layouts from
 * isCourse. It then wires either the course header presenter with a scroll-driven toolbar colour,
 * or the plain cover and name views. Once the audio service delivers its delegate, the current
 * chapter fills the header, and the manuscript is fetched by mediumId and catalogId and rendered
 * as HTML.
 */
package com.dorderex.phoenix.book.pub.ui.audio.manuscript;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForManuscriptCoursePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Manuscript;
import com.dorderex.phoenix.book.pub.model.response.GetManuscriptResponse;
import com.szcb.gpsy.R;

/**
 * 正在播放音频的文稿：音频类显示封面和文稿，课程类带顶部课程信息和随滚动变色的标题栏
 */
public abstract class BaseManuscriptActivity extends BaseBindAudioServiceActivity {

    private ToolbarPresenter mToolbarPresenter;
    /**
     * Exists only on course pages; every use sits behind isCourse().
     */
    private ManuscriptCourseTopPresenter mTopPresenter;
    private ImageView mIvCover;
    private TextView mTvName;
    private TextView mTvManuscript;

    /**
     * Read only on course pages, where it goes to the header height and the toolbar colour
     * presenter.
     */
    protected abstract boolean isKid();

    protected abstract boolean isCourse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(isCourse() ? R.layout.activity_manuscript_course : R.layout.activity_manuscript_audio);
        mTvManuscript = findViewById(R.id.tv_manuscript);
        mIvCover = findViewById(R.id.iv_cover);
        if (isCourse()) {
            mTopPresenter = new ManuscriptCourseTopPresenter(this);
            mTopPresenter.setLayoutTop(findViewById(R.id.layout_top));
            mTopPresenter.setSpace(findViewById(R.id.v_space));
            mTopPresenter.setIvCover(mIvCover);
            mTopPresenter.setTvCatalogName((TextView) findViewById(R.id.tv_catalog_name));
            mTopPresenter.setIvTeacher((ImageView) findViewById(R.id.iv_teacher));
            mTopPresenter.setTvTeacherName((TextView) findViewById(R.id.tv_teacher_name));
            mTopPresenter.setBtnGotoDetail(findViewById(R.id.btn_goto_detail));
            mTopPresenter.initTopHeight(isKid());
            // Reads mToolbarPresenter, so initToolbar must already have run when this line
            // executes.
            new ToolbarChangeColorForManuscriptCoursePresenter(this, mToolbarPresenter, isKid())
                    .fitForScrollView((NestedScrollView) findViewById(R.id.sv_content));
        } else {
            fitStatusBarBgColor();
            // mTvName is only looked up here. It stays null on course pages and is used only in
            // non-course branches.
            mTvName = findViewById(R.id.tv_name);
        }
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        toolbarPresenter.setCenterTitle("文稿");
        toolbarPresenter.setLeftButton(R.drawable.back);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        final BookChapter chapter = audioDelegate.getCurrentMp3();
        // Nothing is playing, so the page has nothing to show and closes.
        if (chapter == null) {
            finish();
            return;
        }
        if (isCourse()) {
            mTopPresenter.init(audioDelegate);
        } else {
            mTvName.setText(chapter.getName());
            // The chapter cover fills in first; showManuscript may later replace it with the
            // manuscript's bright background.
            ImageLoader.loadBgInAudioPlayer(this, mIvCover, chapter.getCover());
        }
        showLoadingDialog();
        // The loading dialog is closed on both success and error. On error, the base observer's
        // handling runs first.
        new BookApi().getManuscript(chapter.mediumId, chapter.catalogId).subscribe(new BaseApi.PubServiceObserver<GetManuscriptResponse>() {
            @Override
            public void onSuccess(GetManuscriptResponse response) {
                hideLoadingDialog();
                // An empty response leaves the page with only the chapter info set above.
                if (!response.isEmpty()) {
                    showManuscript(response.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }
        });
    }

    private void showManuscript(Manuscript manuscript) {
        if (isCourse()) {
            mTopPresenter.refreshInfoAfterGetData(manuscript);
        } else if (!TextUtils.isEmpty(manuscript.coverBackgroundUrlBright)) {
            ImageLoader.loadBgInAudioPlayer(this, mIvCover, manuscript.coverBackgroundUrlBright);
        }
        // A null manuscript body becomes an empty string before it reaches Html.fromHtml.
        String text = manuscript.manuscripts == null ? "" : manuscript.manuscripts;
        mTvManuscript.setText(Html.fromHtml(text));
    }
}
