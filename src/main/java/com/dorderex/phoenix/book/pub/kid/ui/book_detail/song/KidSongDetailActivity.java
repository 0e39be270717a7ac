/*
 * Shows the detail page of one children's song collection: onCreate wires a share presenter, a
 * login presenter, a top presenter for the cover and metadata views and a song-list presenter,
 * then loads the book detail for the mediumId intent extra. A successful load hands the same Book
 * to the toolbar, the top presenter and the song-list presenter, and logs an exposure event. The
 * audio delegate comes in through onGetAudioDelegate, where the book-open presenter is built and
 * passed to the song-list presenter. A successful login reruns the load so every section is drawn
 * again, and onDestroy releases the book-open and song-list presenters.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.KidBookDetailTopPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * 儿童歌曲详情
 */
public class KidSongDetailActivity extends BaseSideAudioBarActivity {

    /**
     * Gets every onActivityResult this activity receives, and is given the loaded book's ids only
     * when the share button is tapped.
     */
    private MixSharePresenter mSharePresenter;
    private ToolbarPresenter mToolbarPresenter;
    private KidBookDetailTopPresenter mTopPresenter;
    private KidSongDetailPresenter mDetailPresenter;
    private BookOpenPresenter mBookOpenPresenter;

    /**
     * One login presenter and one callback are handed to the top, song-list and book-open
     * presenters, so they must exist before any of those presenters is built.
     */
    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_kid_song_detail);
        // The login presenter and callback are created before the top and song-list presenters
        // that take them. requestData runs last because its success handler writes to
        // mTopPresenter and mDetailPresenter.
        initSharePresenter();
        initLoginPresenter();
        initTopPresenter();
        initKidSongDetailPresenter();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;

        // The title stays empty until refreshToolbar sets the book name after a successful load.
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back_kid);

        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        // The title is shown only once the app bar has scrolled up past 73dp. If dp2px gives 219,
        // an offset of -220 shows the title and -219 hides it; a fully expanded bar has offset 0.
        int appBarLayoutHalfHeight = (int) FidelityApp.getInstance().dp2px(73);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                boolean visibility = verticalOffset < -appBarLayoutHalfHeight;
                mToolbarPresenter.setCenterTitleVisibility(visibility);
            }
        });
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // This callback is passed to the top, detail and book open presenters, which all share
        // one login presenter.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // Reloads the whole detail after a login, so every section is redrawn from a fresh
                // response.
                requestData();
            }
        };
    }

    private void initTopPresenter() {
        ImageView ivCover = findViewById(R.id.iv_cover);
        TextView tvMediumType = findViewById(R.id.tv_medium_type);
        TextView tvDoubanScore = findViewById(R.id.tv_douban_score);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvAuthor = findViewById(R.id.tv_author);
        TextView tvTranslator = findViewById(R.id.tv_translator);
        TextView tvPress = findViewById(R.id.tv_press);
        FlexboxLayout layoutTagList = findViewById(R.id.layout_tag_list);
        TextView tvProgress = findViewById(R.id.tv_progress);

        mTopPresenter = new KidBookDetailTopPresenter(this);
        mTopPresenter.setIvCover(ivCover);
        mTopPresenter.setTvMediumType(tvMediumType);
        mTopPresenter.setTvDoubanScore(tvDoubanScore);
        mTopPresenter.setTvName(tvName);
        mTopPresenter.setTvAuthor(tvAuthor);
        mTopPresenter.setTvTranslator(tvTranslator);
        mTopPresenter.setTvPress(tvPress);
        mTopPresenter.setLayoutTagList(layoutTagList);
        mTopPresenter.setTvProgress(tvProgress);
        mTopPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
    }

    private void initKidSongDetailPresenter() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new LineDecoration2(true));
        TextView tv_song_count = findViewById(R.id.tv_song_count);
        TextView tvFavoriteKidSong = findViewById(R.id.tv_favorite_kid_song);
        RelativeLayout btnFavoriteKidSong = findViewById(R.id.btn_favorite_kid_song);

        // showBookDetailAfterGetData writes to these views without null checks, so all of them are
        // set here before requestData runs.
        mDetailPresenter = new KidSongDetailPresenter(this);
        mDetailPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mDetailPresenter.setTvSongCount(tv_song_count);
        mDetailPresenter.setTvFavoriteKidSong(tvFavoriteKidSong);
        mDetailPresenter.setBtnFavoriteKidSong(btnFavoriteKidSong);
        mDetailPresenter.setRvBook(rv);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // The detail presenter needs the delegate before it shows any data, because
        // showBookDetailAfterGetData registers a status listener on it.
        mDetailPresenter.setAudioDelegate(audioDelegate);

        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setDetailMode(true);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        // The one-argument overload keeps this page's login callback on the shared login
        // presenter, so a login from any part of the page reloads the detail.
        mDetailPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void requestData() {
        // -1 marks a missing extra. Any negative id stops the load before the loading dialog is
        // shown.
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }

        showLoadingDialog();
        KidBookApi api = new KidBookApi();
        api.getBookDetail(mediumId).subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
            @Override
            public void onSuccess(GetBookDetailResponse value) {
                super.onSuccess(value);
                // An empty response leaves the page untouched: no title, no share button and no
                // exposure event.
                if (!value.isEmpty()) {
                    refreshToolbar(value.data);
                    mTopPresenter.showBookDetailAfterGetData(value.data);
                    mDetailPresenter.showBookDetailAfterGetData(value.data);

                    // Logged on each successful load, so a reload after login logs the event
                    // again.
                    StatisticsSetPresenter.kid_song_detail.setContentExposureEvent(value.data.bookId, value.data.mediumId);
                }
            }
        });
    }

    private void refreshToolbar(Book book) {
        mToolbarPresenter.setCenterTitle(book.name);

        // The share button appears only after a successful load, and its listener keeps that
        // load's book.
        mToolbarPresenter.setRightImageButton(R.drawable.share_kid, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePresenter.setBookId(book.bookId);
                mSharePresenter.showShareBookDialog(book.mediumId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mBookOpenPresenter is set only in onGetAudioDelegate; it is still null here if that
        // never ran.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        // Removes the song-list presenter's audio status listener from the delegate.
        mDetailPresenter.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share presenter.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
