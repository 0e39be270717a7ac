/*
 * Activity for a recommended book's detail page. onCreate builds one presenter per section of the
 * page, looks up that section's views and passes them in, and then requests the book detail using
 * the "mediumId" intent extra. On success, the same Book is passed to every section presenter, and
 * the editor recommendations are requested as well. A successful login requests the data again,
 * and every resume refreshes the favorite state. The audio delegate, which arrives later,
 * completes the recommendation audio presenter. Back presses and configuration changes are
 * forwarded to the video full-screen presenter.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.suggest;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.DetailRecAudioPlayPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.DetailTopPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.MediumEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.h5.VideoFullScreenPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.EditorRecPresenter;
import com.dorderex.phoenix.book.pub.widget.RoundProgressBar;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

/**
 * 自由推荐书详情页面
 *
 */
public class SuggestDetailActivity extends BaseSideAudioBarActivity {

    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;
    private MixSharePresenter mSharePresenter;
    private DetailTopPresenter mTopPresenter;
    private SuggestDetailFavoritePresenter mFavPresenter;
    private SuggestDetailContentPresenter mContentPresenter;
    private MediumEntryPresenter mMediumEntryPresenter;
    private DetailRecAudioPlayPresenter mRecAudioPlayPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private VideoFullScreenPresenter mVideoFullScreenPresenter;
    private EditorRecPresenter mEditorRecPresenter;

    /**
     * Stays null until the first non-empty response arrives; the share button ignores clicks until
     * then.
     */
    private Book mBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initToolbarChangeColorPresenter passes mToolbarPresenter on, and that field is only
        // assigned in initToolbar. It therefore relies on initToolbar having run by the time this
        // call returns.
        setContentViewWithTitle(R.layout.activity_suggest_detail);
        initToolbarChangeColorPresenter();
        initSharePresenter();
        // The login presenter must exist before the favorite and medium entry presenters, because
        // both receive it through setLoginPresenter. Moving this call later would hand them null.
        initLoginPresenter();
        initTopPresenter();
        initFavPresenter();
        initRecAudioPlayPresenter();
        // This call also creates mVideoFullScreenPresenter, which onConfigurationChanged and
        // onBackPressed forward to after a null check.
        initContentPresenter();
        initMediumEntryPresenter();
        initEditorRecPresenter();
        // The request comes last because its success callback uses every presenter built above.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate on first display, when mFavPresenter already exists,
        // so the favorite state is refreshed every time the activity resumes.
        mFavPresenter.refreshFavorite();
    }

    @Override
    protected void initToolbar(final ToolbarPresenter toolbarPresenter) {
        this.mToolbarPresenter = toolbarPresenter;
        // The title starts blank; the success callback replaces it with the book name.
        toolbarPresenter.setCenterTitle("");
        toolbarPresenter.setLeftButton(R.drawable.back);
        toolbarPresenter.setRightImageButton(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A share click before the data arrives does nothing, because the share dialog
                // needs the book and medium ids.
                if (mBook == null) {
                    return;
                }
                mSharePresenter.setBookId(mBook.bookId);
                mSharePresenter.showShareBookDialog(mBook.mediumId);
            }
        });
    }

    /**
     * 初始化工具栏颜色变换呈现器
     */
    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout);
    }

    /**
     * 初始化分享功能
     */
    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    /**
     * 初始化登陆呈现器
     */
    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // Keeping the callback in a field ties each login success to a full reload through
        // requestData, which also refreshes every section.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                //当用户登录之后，重新获取数据
                requestData();
            }
        };
        mLoginPresenter.setLoginCallback(mLoginCallback);
    }

    /**
     * 初始化详情页面顶部的呈现器
     */
    private void initTopPresenter() {
        ImageView ivCoverBlur = (ImageView) findViewById(R.id.bg_cover_blur);
        ImageView ivCover = (ImageView) findViewById(R.id.iv_cover);
        TextView tvMediumType = (TextView) findViewById(R.id.tv_medium_type);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvAuthor = (TextView) findViewById(R.id.tv_author);
        TextView tvPress = (TextView) findViewById(R.id.tv_press);
        FlexboxLayout layoutTagList = (FlexboxLayout) findViewById(R.id.layout_tag_list);
        ImageView ivGoodBookTag = (ImageView) findViewById(R.id.iv_good_book_tag);
        ImageView ivBestSellingBookTag = (ImageView) findViewById(R.id.iv_best_selling_book_tag);

        // The top presenter only stores the views here; it fills them when
        // showBookDetailAfterGetData is called from the success callback.
        mTopPresenter = new DetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(ivCoverBlur);
        mTopPresenter.setIvCover(ivCover);
        mTopPresenter.setTvMediumType(tvMediumType);
        mTopPresenter.setTvName(tvName);
        mTopPresenter.setTvAuthor(tvAuthor);
        mTopPresenter.setTvPress(tvPress);
        mTopPresenter.setLayoutTagList(layoutTagList);
        mTopPresenter.setIvGoodBookTag(ivGoodBookTag);
        mTopPresenter.setIvBestSellingBookTag(ivBestSellingBookTag);
    }


    /**
     * 初始化收藏功能
     */
    private void initFavPresenter() {
        View btnFavorite = findViewById(R.id.btn_favorite);
        TextView tvFavorite = (TextView) findViewById(R.id.tv_favorite);

        // Receives the login presenter as well as its two views.
        mFavPresenter = new SuggestDetailFavoritePresenter(this);
        mFavPresenter.setBtnFavorite(btnFavorite);
        mFavPresenter.setTvFavorite(tvFavorite);
        mFavPresenter.setLoginPresenter(mLoginPresenter);
    }

    /**
     * 初始化推荐介绍音频播放呈现器
     */
    private void initRecAudioPlayPresenter() {
        View layoutRecAudioBar = findViewById(R.id.layout_detail_rec_audio_bar);
        ImageView ivPlay = (ImageView) findViewById(R.id.iv_detail_rec_audio_bar_play);
        RoundProgressBar pbPlay = (RoundProgressBar) findViewById(R.id.pb_detail_rec_audio_bar_play);
        TextView tvTitle = (TextView) findViewById(R.id.tv_detail_rec_title);
        TextView tvDuration = (TextView) findViewById(R.id.tv_detail_rec_duration);
        TextView tvTimes = (TextView) findViewById(R.id.tv_detail_rec_play_times);

        // The audio delegate and the book open presenter are attached later, in
        // onGetAudioDelegate, not here.
        mRecAudioPlayPresenter = new DetailRecAudioPlayPresenter(this, true);
        mRecAudioPlayPresenter.setLayoutRecAudioBar(layoutRecAudioBar);
        mRecAudioPlayPresenter.setIvPlay(ivPlay);
        mRecAudioPlayPresenter.setPbPlay(pbPlay);
        mRecAudioPlayPresenter.setTvTitle(tvTitle);
        mRecAudioPlayPresenter.setTvDuration(tvDuration);
        mRecAudioPlayPresenter.setTvTimes(tvTimes);
    }

    /**
     * 初始化详情内容呈现器
     */
    private void initContentPresenter() {
        WebView wvHtml = (WebView) findViewById(R.id.wv);

        // The video presenter is kept in a field and shared with the content presenter, so that
        // the activity can forward configuration changes and back presses to the same instance the
        // WebView uses.
        mVideoFullScreenPresenter = new VideoFullScreenPresenter(this);
        mContentPresenter = new SuggestDetailContentPresenter(this);
        mContentPresenter.setWvHtml(wvHtml);
        mContentPresenter.setVideoFullScreenPresenter(mVideoFullScreenPresenter);
    }

    /**
     * 初始化载体阅读方式入口
     */
    private void initMediumEntryPresenter() {
        View layoutEntry = findViewById(R.id.layout_entry);
        View btnPBookEntry = findViewById(R.id.btn_p_book_entry);
        View btnEBookEntry = findViewById(R.id.btn_e_book_entry);
        View btnAudioBookEntry = findViewById(R.id.btn_audio_book_entry);
        View btnExplainEntry = findViewById(R.id.btn_explain_entry);
        View btnPdfEntry = findViewById(R.id.btn_pdf_entry);
        View btnHeadlineEntry1 = findViewById(R.id.btn_headline_entry1);
        View btnHeadlineEntry2 = findViewById(R.id.btn_headline_entry2);

        // The entry buttons stay unfilled until showMediumEntryDelayed is called with the loaded
        // book.
        mMediumEntryPresenter = new MediumEntryPresenter(this);

        mMediumEntryPresenter.setLayoutEntry(layoutEntry);
        mMediumEntryPresenter.setBtnPBookEntry(btnPBookEntry);
        mMediumEntryPresenter.setBtnEBookEntry(btnEBookEntry);
        mMediumEntryPresenter.setBtnAudioBookEntry(btnAudioBookEntry);
        mMediumEntryPresenter.setBtnExplainEntry(btnExplainEntry);
        mMediumEntryPresenter.setBtnPdfEntry(btnPdfEntry);
        mMediumEntryPresenter.setBtnHeadlineEntry1(btnHeadlineEntry1);
        mMediumEntryPresenter.setBtnHeadlineEntry2(btnHeadlineEntry2);
        mMediumEntryPresenter.setLoginPresenter(mLoginPresenter);
    }

    /**
     * 初始化编辑推荐组件
     */
    private void initEditorRecPresenter() {
        View layoutEditorRec = findViewById(R.id.layout_editor_rec);
        View btnEditorRecList = findViewById(R.id.btn_editor_rec_list);
        RecyclerView rvEditorBookList = (RecyclerView) findViewById(R.id.rv_editor_book_list);
        //	布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        // A horizontal, non-reversed layout turns the editor list into a single scrolling row.
        rvEditorBookList.setLayoutManager(layoutManager);
        //	设置Item间隔
        GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration();
        rvEditorBookList.addItemDecoration(gridSpaceDecoration);

        // This presenter loads its own data; the activity only triggers it through
        // requestDataDelayed after the detail response.
        mEditorRecPresenter = new EditorRecPresenter(this);
        mEditorRecPresenter.setLayoutEditorRec(layoutEditorRec);
        mEditorRecPresenter.setBtnEditorRecList(btnEditorRecList);
        mEditorRecPresenter.setRvEditorRec(rvEditorBookList);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // The book open presenter exists only once the audio delegate arrives; onDestroy releases
        // it only if it exists.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        // The recommendation audio presenter needs both the delegate and the book open presenter,
        // so both are handed over as soon as the delegate exists.
        mRecAudioPlayPresenter.setGlobalServiceAudioDelegate(audioDelegate);
        mRecAudioPlayPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void requestData() {
        // A missing extra yields -1, so the method returns before the loading dialog appears and
        // nothing is requested. The login callback's reload does nothing in that case too.
        final long mediumId = getIntent().getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }
        showLoadingDialog();
        new BookApi().getBookDetail(mediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
                    @Override
                    public void onSuccess(GetBookDetailResponse bean) {
                        super.onSuccess(bean);
                        // For an empty response, mBook keeps its earlier value, which is null on
                        // the first load, and no section presenter is called.
                        if (!bean.isEmpty()) {
                            // mBook is set before the presenters run, and it is the value the
                            // share button reads.
                            mBook = bean.data;
                            mToolbarPresenter.setCenterTitle(bean.data.name);
                            mTopPresenter.showBookDetailAfterGetData(bean.data);
                            mFavPresenter.showFavStatusAfterGetData(bean.data);
                            mContentPresenter.showContent(bean.data);
                            mMediumEntryPresenter.showMediumEntryDelayed(bean.data);
                            mRecAudioPlayPresenter.showDataAfterGetData(bean.data);
                        }
                        // This is outside the emptiness check, so the editor recommendations are
                        // requested whether or not the detail had data.
                        mEditorRecPresenter.requestDataDelayed();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Both presenters are released before super.onDestroy. The book open presenter is null if
        // the audio delegate never arrived, hence the check.
        mRecAudioPlayPresenter.release();
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享结果回调
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers the case where this runs before initContentPresenter has set the
        // field.
        if (mVideoFullScreenPresenter != null) {
            mVideoFullScreenPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        int orientation = getRequestedOrientation();
        // In sensor landscape, a back press only hides the custom video view through the presenter
        // and returns without closing the activity. Any other requested orientation falls through
        // to the normal back behaviour.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (mVideoFullScreenPresenter != null) {
                mVideoFullScreenPresenter.onHideCustomView();
            }
            return;
        }
        super.onBackPressed();
    }
}
