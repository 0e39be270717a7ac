/*
 * Routes a tapped book, chapter or headline column to the right player or reader. E-books are
 * downloaded and opened in the KooReader reader, audio items are loaded into the shared audio
 * delegate and selected, videos go to the video player, and H5 headlines open as web pages. Each
 * audio path first reuses an mp3 list already held on the book, the column or a cached field, and
 * otherwise fetches it through MediaResourceApi before selecting a track. Login and payment checks
 * run only when the matching presenters have been injected through the setters, so those setters
 * should be called before openBook or playVideo. Most successful opens pass the medium id to
 * MarkLeftPresenter.markLeft, and release must be called to unbind the e-book service that
 * gotoEpubReader binds.
 */
package com.dorderex.phoenix.book.pub.global;

import android.os.Handler;
import android.widget.Toast;

import com.koolearn.android.kooreader.KooReader;
import com.koolearn.android.kooreader.libraryService.BookCollectionShadow;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.api.MarkLeftApi;
import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.download.BookDownloadListener;
import com.dorderex.phoenix.book.pub.common.download.DownloadDelegate;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.HeadlineColumn;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetAudioCatalogRecordResponse;
import com.dorderex.phoenix.book.pub.model.response.GetAudioListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.util.FolderUtils;
import com.szcb.gpsy.R;

import java.util.Collections;
import java.util.List;

/**
 * 书籍点击跳转
 */
public class BookOpenPresenter {

    /**
     * Host activity used for navigation, toasts and the loading dialog, and passed as the context
     * to each PubObserver subscription.
     */
    private BaseActivity mActivity;

    /**
     * When true, gotoAudioPlayer opens the player screen first and selects the track after a
     * delay; when false it only selects the track in the delegate.
     */
    private boolean mIsPlayInNewWindow = true;
    /**
     * In detail mode, playEBook uses the free and trial flags already on the Book and does not
     * fetch the book details again.
     */
    private boolean mDetailMode = false;
    /**
     * Read only by playAudioBook when the chosen track needs payment, and not null-checked there,
     * so setCashierEntryPresenter must be called before any audio open that can reach a paid
     * track.
     */
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    /**
     * Optional: when it is null, the login interception in openBook and playVideo is skipped
     * entirely.
     */
    private LoginPresenter mLoginPresenter;


    /**
     * Client for the reader's library service: it is bound in gotoEpubReader and unbound in
     * release.
     */
    private BookCollectionShadow mEBookDelegate;
    /**
     * Shared playback delegate that receives the audio list and the track selection; each audio
     * entry point returns early when it is null.
     */
    private BaseAudioDelegate mAudioDelegate;
    /**
     * Bedtime story list cached after its first successful fetch; its items are flagged
     * isKidToSleep when they are fetched.
     */
    private List<BookChapter> mKidToSleepAudioList;
    /**
     * Walkman list cached after its first successful fetch; this class never clears it, so later
     * opens reuse it without a new request.
     */
    private List<BookChapter> mKidWalkmanAudioList;
    /**
     * Progress dialog shown while an e-book downloads.
     */
    private EBookDownloadPresenter mEBookDownloadPresenter;


    /**
     * The audio delegate may be null, which disables every audio path; the e-book delegate and the
     * download dialog are created here and never reassigned.
     */
    public BookOpenPresenter(BaseActivity activity, BaseAudioDelegate audioDelegate) {
        mActivity = activity;
        mAudioDelegate = audioDelegate;
        mEBookDelegate = new BookCollectionShadow();
        mEBookDownloadPresenter = new EBookDownloadPresenter(activity);
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    /**
     * Also installs the callback on the login presenter, so it applies to any later loginIntercept
     * triggered from this class.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback callback) {
        mLoginPresenter = loginPresenter;
        loginPresenter.setLoginCallback(callback);
    }

    public void setCashierEntryPresenter(CashierEntryPresenter cashierEntryPresenter, CashierEntryPresenter.PayCallback payCallback) {
        mCashierEntryPresenter = cashierEntryPresenter;
        mPayCallback = payCallback;
    }

    public void setPlayInNewWindow(boolean playInNewWindow) {
        mIsPlayInNewWindow = playInNewWindow;
    }

    public void setDetailMode(boolean detailMode) {
        mDetailMode = detailMode;
    }

    /**
     * Audio columns go to the audio player; any other column opens its jumpUrl as an H5 page.
     */
    public void openHeadlineBook(HeadlineColumn column) {
        if (column.isAudio()) {
            playHeadlineAudio(column);
        } else {
            Router.gotoH5(mActivity, column.jumpUrl);
        }
    }

    /**
     * A chapter that is neither headline audio nor headline H5 is ignored.
     */
    public void openHeadlineBook(Book book, BookChapter chapter) {
        if (chapter.isHeadlineAudio()) {
            playHeadlineAudio(book, chapter);
        } else if (chapter.isHeadlineH5()) {
            Router.gotoH5(mActivity, chapter.jumpUrl);
        }
    }

    /**
     * Books with audio resume from the user's play record; all other books open their detail page.
     */
    public void openHeadlineBook(Book book) {
        if (book.hasAudio) {
            playHeadlineAudio(book);
        } else {
            Router.gotoBookDetail(mActivity, book);
        }
    }

    /**
     * 播放专栏音频
     *
     * @param headlineColumn 专栏章节
     */
    private void playHeadlineAudio(HeadlineColumn headlineColumn) {
        if (mAudioDelegate == null) {
            return;
        }

        // A list already attached to the column is reused and no request is made. The target is
        // the last item whose mp3 id equals playId, because the loop does not break. If nothing
        // matches, position stays -1 and nothing plays, and no fetch is tried as a fallback.
        if (headlineColumn.mp3List != null && !headlineColumn.mp3List.isEmpty()) {
            int position = -1;
            for (int i = 0; i < headlineColumn.mp3List.size(); i++) {
                if (headlineColumn.mp3List.get(i).getMp3Id() == headlineColumn.playId) {
                    position = i;
                }
            }
            if (mAudioDelegate != null && position >= 0) {
                mAudioDelegate.setAudioList(headlineColumn.mp3List);
                gotoAudioPlayer(headlineColumn.mediumId, position);
            }
            return;
        }


        // The fetched list is attached to the column only when a match is found, so a miss
        // triggers a new request on the next tap.
        mActivity.showLoadingDialog();
        new MediaResourceApi().getAudioList(headlineColumn.mediumId).subscribe(new BaseApi.PubObserver<GetAudioListResponse>
                (mActivity) {

            @Override
            public void onSuccess(GetAudioListResponse response) {

                if (response.isEmpty()) {
                    return;
                }

                int position = -1;
                for (int i = 0; i < response.data.size(); i++) {
                    if (response.data.get(i).getMp3Id() == headlineColumn.playId) {
                        position = i;
                    }
                }

                if (mAudioDelegate != null && position >= 0) {
                    headlineColumn.mp3List = response.data;
                    mAudioDelegate.setAudioList(headlineColumn.mp3List);
                    gotoAudioPlayer(headlineColumn.mediumId, position);
                }


            }
        });


    }

    /**
     * 播放专栏音频
     *
     * @param book    专栏音频
     * @param chapter 专栏章节
     */
    private void playHeadlineAudio(Book book, BookChapter chapter) {

        if (mAudioDelegate == null) {
            return;
        }

        // Same cached-list shortcut as the column overload; a cached list plays in its current
        // order, and the chapter's isSortDown is not applied again.
        if (book.mp3List != null && !book.mp3List.isEmpty()) {
            int position = -1;
            for (int i = 0; i < book.mp3List.size(); i++) {
                if (book.mp3List.get(i).getMp3Id() == chapter.playId) {
                    position = i;
                }
            }
            if (mAudioDelegate != null && position >= 0) {
                mAudioDelegate.setAudioList(book.mp3List);
                gotoAudioPlayer(book.mediumId, position);
            }
            return;
        }


        mActivity.showLoadingDialog();
        new MediaResourceApi().getAudioList(book.mediumId).subscribe(new BaseApi.PubObserver<GetAudioListResponse>
                (mActivity) {

            @Override
            public void onSuccess(GetAudioListResponse response) {

                if (response.isEmpty()) {
                    return;
                }
                // book.mp3List and response.data now refer to the same list object, so the reverse
                // below also reorders response.data, and the index search that follows works in
                // the reversed order.
                book.mp3List = response.data;


                // Only an explicit false reverses the list, and the flag is then copied onto the
                // book; a null isSortDown leaves the order as fetched.
                if (chapter != null && chapter.isSortDown != null && !chapter.isSortDown) {
                    Collections.reverse(book.mp3List);
                    book.setBookChapterListIsSortDown(chapter.isSortDown);
                }

                // Example: fetched ids [30, 20, 10] are reversed to [10, 20, 30], so a playId of
                // 30 gives position 2 rather than 0.
                int position = -1;
                for (int i = 0; i < response.data.size(); i++) {
                    if (response.data.get(i).getMp3Id() == chapter.playId) {
                        position = i;
                    }
                }
                if (mAudioDelegate != null && position >= 0) {
                    mAudioDelegate.setAudioList(book.mp3List);
                    gotoAudioPlayer(book.mediumId, position);
                }


            }
        });
    }

    private void playHeadlineAudio(Book book) {

        if (mAudioDelegate == null) {
            return;
        }

        // With a cached list no request is made; this overload has no playId, so the start track
        // comes from gotoAudioPlayerWithRecord.
        if (book.mp3List != null && !book.mp3List.isEmpty()) {
            mAudioDelegate.setAudioList(book.mp3List);
            gotoAudioPlayerWithRecord(book);
            return;
        }

        BookChapter chapter = null;

        // Only the first catalog entry decides whether the fetched list is reversed.
        if (book.catalogResList != null && !book.catalogResList.isEmpty()) {
            chapter = book.catalogResList.get(0);
        }

        mActivity.showLoadingDialog();
        final BookChapter finalChapter = chapter;
        new MediaResourceApi().getAudioList(book.mediumId).subscribe(new BaseApi.PubObserver<GetAudioListResponse>
                (mActivity) {

            @Override
            public void onSuccess(GetAudioListResponse response) {

                if (response.isEmpty()) {
                    return;
                }
                // Stored on the book before the record lookup, because gotoAudioPlayerWithRecord
                // searches book.mp3List to map the record to an index.
                book.mp3List = response.data;
                if (finalChapter != null && finalChapter.isSortDown != null && !finalChapter.isSortDown) {
                    Collections.reverse(book.mp3List);
                    book.setBookChapterListIsSortDown(finalChapter.isSortDown);
                }

                mAudioDelegate.setAudioList(book.mp3List);
                gotoAudioPlayerWithRecord(book);

            }
        });
    }

    /**
     * Always fetches by the chapter's medium id and caches nothing on the chapter, so each tap
     * makes a new request.
     */
    public void openHeadlineChapter(BookChapter chapter) {
        if (chapter.isHeadlineH5()) {
            Router.gotoH5(mActivity, chapter.jumpUrl);
        } else if (chapter.isHeadlineAudio()) {
            if (mAudioDelegate == null) {
                return;
            }
            mActivity.showLoadingDialog();
            new MediaResourceApi().getAudioList(chapter.mediumId).subscribe(new BaseApi.PubObserver<GetAudioListResponse>
                    (mActivity) {

                @Override
                public void onSuccess(GetAudioListResponse response) {

                    if (response.isEmpty()) {
                        return;
                    }

                    int position = -1;
                    for (int i = 0; i < response.data.size(); i++) {
                        if (response.data.get(i).getMp3Id() == chapter.playId) {
                            position = i;
                        }
                    }

                    if (mAudioDelegate != null && position >= 0) {
                        mAudioDelegate.setAudioList(response.data);
                        gotoAudioPlayer(chapter.mediumId, position);
                    }
                }
            });
        }
    }

    /**
     * 打开儿童随身听书籍
     *
     * @param position 点击书籍
     */
    public void openBookListInKidWalkman(int position) {
        if (mAudioDelegate == null) {
            return;
        }

        // position indexes the walkman list directly and also picks the medium id that is marked;
        // it is not range-checked, so it must be a valid index into the cached or fetched list.
        if (mKidWalkmanAudioList != null && !mKidWalkmanAudioList.isEmpty()) {
            mAudioDelegate.setAudioList(mKidWalkmanAudioList);
            gotoAudioPlayer(mKidWalkmanAudioList.get(position).mediumId, position);
            return;
        }

        mActivity.showLoadingDialog();
        new MediaResourceApi().getKidWalkmanAudioList().subscribe(new BaseApi.PubObserver<GetAudioListResponse>
                (mActivity) {

            @Override
            public void onSuccess(GetAudioListResponse response) {

                if (response.isEmpty()) {
                    return;
                }

                // Cached before playback so that later taps skip the request.
                mKidWalkmanAudioList = response.data;
                mAudioDelegate.setAudioList(mKidWalkmanAudioList);
                gotoAudioPlayer(mKidWalkmanAudioList.get(position).mediumId, position);
            }
        });
    }

    /**
     * 打开睡前故事
     *
     * @param position 点击书籍
     */
    public void openBookListInKidToSleep(int position) {
        if (mAudioDelegate == null) {
            return;
        }

        // Unlike the walkman path, this only selects a track in the delegate and never opens the
        // player screen; a negative position means resume from the bedtime play record.
        if (mKidToSleepAudioList != null && !mKidToSleepAudioList.isEmpty()) {
            mAudioDelegate.setAudioList(mKidToSleepAudioList);
            if (position >= 0) {
                mAudioDelegate.selectAudio(position);
                MarkLeftPresenter.markLeft(mKidToSleepAudioList.get(position).mediumId);
            } else {
                selectToSleepAudioWithRecord();
            }

            return;
        }

        mActivity.showLoadingDialog();
        new MediaResourceApi().getKidToSleepAudioList().subscribe(new BaseApi.PubObserver<GetAudioListResponse>
                (mActivity) {

            @Override
            public void onSuccess(GetAudioListResponse response) {

                if (response.isEmpty()) {
                    return;
                }

                mKidToSleepAudioList = response.data;
                // The flag is set only on freshly fetched items; cached items keep the value set
                // during this first fetch.
                for (BookChapter chapter : response.data) {
                    chapter.isKidToSleep = true;
                }
                mAudioDelegate.setAudioList(mKidToSleepAudioList);
                if (position >= 0) {
                    mAudioDelegate.selectAudio(position);
                    MarkLeftPresenter.markLeft(mKidToSleepAudioList.get(position).mediumId);
                } else {
                    selectToSleepAudioWithRecord();
                }
            }
        });
    }

    /**
     * 播放视频
     *
     * @param book          视频书籍
     * @param chapterList   视频章节
     * @param position      点击章节
     * @param titleCatalogs 标题
     */
    public void playVideo(Book book, List<BookChapter> chapterList, int position, String titleCatalogs) {

        // A book with onSaleState 1 returns here silently, with no message.
        if (book.onSaleState == 1) {
            return;
        }

        if (mLoginPresenter != null) {
            // The login check is made for chapter 0, whatever position was clicked.
            if (book.needInterceptLoginStatus(0)) {
                mLoginPresenter.loginIntercept();
                return;
            }
        }


        // A paid video chapter shows a toast instead of routing, and no cashier is offered, unlike
        // the audio path.
        if (chapterList.get(position).needPay()) {
            ToastPresenter.show(mActivity, R.string.toast_video_need_pay);
        } else {
            Router.gotoVideoPlayer(mActivity, chapterList, position, titleCatalogs);
            MarkLeftPresenter.markLeft(book.mediumId);
        }
    }

    public void openBook(Book book) {

        // Types listed here pass -1, which playAudioBook treats as resume from the play record and
        // which the e-book path hands on to the reader; all other types start at 0. A kid audio
        // story that is a single audio starts at 0.
        boolean openWithRecord = book.isEBook() || book.isKidEpubStory() || book.isAudioBook() || book.isAudioCourse() || (book.isKidAudioStory() && !book.isSingleAudio()) || book.isKidAudioCourse() || book.isHeadline() || book.isKidSong();
        openBook(book, openWithRecord ? -1 : 0);
    }

    public void openBook(Book book, int position) {

        // An off-sale book returns before the login check, so it never triggers a login prompt.
        if (book.onSaleState == 1) {
            return;
        }

        if (mLoginPresenter != null) {
            if (book.needInterceptLoginStatus(position)) {
                mLoginPresenter.loginIntercept();
                return;
            }
        }

        // The first matching type wins, so a book that matches several predicates takes the
        // earliest branch; a book that matches none is ignored.
        if (book.isEBook() || book.isKidEpubStory()) {
            playEBook(book, position);
        } else if (book.isAudioBook() || book.isAudioSuggest() || book.isExplain() ||
                book.isAudioCourse() || book.isKidAudioStory() || book.isKidSong() || book.isKidAudioCourse() || book.isKidWalkman() || book.isKidCartoonAudio() || book.isAgent()) {

            playAudioBook(book, position);
        } else if (book.isVideoCourse() || book.isKidVideoCourse()) {

            playVideo(book, position);
        } else if (book.isHeadline()) {
            openHeadlineBook(book);
        } else if (book.isVideoBook()) {
            // Video reading books open by medium id alone and skip the catalog and pay checks that
            // video courses go through.
            Router.gotoVideoReadingPlayer(mActivity, book.mediumId);
            MarkLeftPresenter.markLeft(book.mediumId);
        }
    }

    public void release() {
        mEBookDelegate.unbind();
    }

    private void playEBook(Book book, int position) {

        if (mEBookDelegate == null) {
            return;
        }

        // Offline books go straight to the download or open step, with no free or trial check.
        if (book.isOffLineMode) {
            downloadEBook(book, position);
            return;
        }

        // In detail mode, the passed Book's flags decide: only free or trial-allowed books
        // download, and any other book gets a pay toast.
        if (mDetailMode) {
            if (book.isFree() || book.trialAllow) {
                if (mEBookDelegate != null) {
                    downloadEBook(book, position);
                }
            } else {
                ToastPresenter.show(mActivity, R.string.toast_e_book_need_pay);
            }
            return;
        }

        // Otherwise, the flags are refreshed from the kid or adult detail API, and the fetched
        // Book, not the passed one, is downloaded and opened.
        mActivity.showLoadingDialog();
        (book.isKid() ?
                new KidBookApi().getBookDetail(book.mediumId) :
                new BookApi().getBookDetail(book.mediumId))
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(mActivity) {
            @Override
            public void onSuccess(GetBookDetailResponse response) {
                if (response.isEmpty()) {
                    return;
                }

                if (response.data.isFree() || response.data.trialAllow) {
                    if (mEBookDelegate != null) {
                        downloadEBook(response.data, position);
                    }
                } else {
                    ToastPresenter.show(mActivity, R.string.toast_e_book_need_pay);
                }
            }
        });


    }

    private void playAudioBook(final Book book, final int position) {

        if (mAudioDelegate == null) {
            return;
        }

        // Offline mode plays the book's own list, with a negative position clamped to 0, so no
        // play record is consulted.
        if (book.isOffLineMode) {
            mAudioDelegate.setAudioList(book.mp3List);
            gotoAudioPlayer(book, Math.max(position, 0));
            return;
        }

        // Payment is judged on the clicked track, or on the first track when position is -1; a
        // paid track opens the cashier instead of playing anything.
        if (book.mp3List != null && !book.mp3List.isEmpty()) {
            if (book.mp3List.get(Math.max(position,0)).needPay()) {
                mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
            } else {
                if (mAudioDelegate != null) {
                    mAudioDelegate.setAudioList(book.mp3List);
                    if (position >= 0) {
                        gotoAudioPlayer(book, position);
                    } else {
                        gotoAudioPlayerWithRecord(book);
                    }
                }
            }
            return;
        }

        mActivity.showLoadingDialog();
        new MediaResourceApi().getAudioList(book.mediumId).subscribe(new BaseApi.PubObserver<GetAudioListResponse>
                (mActivity) {

            @Override
            public void onSuccess(GetAudioListResponse response) {

                if (response.isEmpty()) {
                    return;
                }
                // The book receives the fetched data through createMp3List before the pay check,
                // while the delegate is given response.data itself.
                book.createMp3List(response.data);
                if (response.data.get(Math.max(position,0)).needPay()) {
                    mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
                } else if (mAudioDelegate != null) {
                    mAudioDelegate.setAudioList(response.data);
                    if (position >= 0) {
                        gotoAudioPlayer(book, position);
                    } else {
                        gotoAudioPlayerWithRecord(book);
                    }

                }


            }
        });
    }

    private void playVideo(final Book book, final int position) {

        // Details are fetched only when the book has neither catalog nor subset entries; otherwise
        // the book's local lists are used.
        if ((book.catalogResList == null || book.catalogResList.isEmpty()) && (book.subSetList == null || book.subSetList.isEmpty())) {
            mActivity.showLoadingDialog();
            (book.isKid() ?
                    new KidBookApi().getBookDetail(book.mediumId) :
                    new BookApi().getBookDetail(book.mediumId))
                    .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(mActivity) {

                @Override
                public void onSuccess(GetBookDetailResponse response) {

                    if (response.isEmpty()) {
                        return;
                    }

                    response.data.createMp4List();
                    // For books with subsets, only the first subset's resources are played, and
                    // its catalogName becomes the player title; position indexes that list
                    // directly without a range check.
                    if (response.data.hasSubSet) {
                        if (response.data.subSetList.get(0).subSetResList.get(position).needPay()) {
                            ToastPresenter.show(mActivity, R.string.toast_video_need_pay);
                        } else {
                            Router.gotoVideoPlayer(mActivity, response.data.subSetList.get(0).subSetResList, position, response.data.subSetList.get(0).catalogName);
                            MarkLeftPresenter.markLeft(response.data.mediumId);
                        }
                    } else {
                        if (response.data.catalogResList.get(position).needPay()) {
                            ToastPresenter.show(mActivity, R.string.toast_video_need_pay);
                        } else {
                            Router.gotoVideoPlayer(mActivity, response.data.catalogResList, position, response.data.name);
                            MarkLeftPresenter.markLeft(response.data.mediumId);
                        }
                    }

                }
            });

        } else {
            // createMp4List runs on the local book, just as on a fetched one, before its lists are
            // read.
            book.createMp4List();
            if (book.hasSubSet) {
                if (book.subSetList.get(0).subSetResList.get(position).needPay()) {
                    ToastPresenter.show(mActivity, R.string.toast_video_need_pay);
                } else {
                    Router.gotoVideoPlayer(mActivity, book.subSetList.get(0).subSetResList, position, book.subSetList.get(0).catalogName);
                    MarkLeftPresenter.markLeft(book.mediumId);
                }
            } else {
                if (book.catalogResList.get(position).needPay()) {
                    ToastPresenter.show(mActivity, R.string.toast_video_need_pay);
                } else {
                    Router.gotoVideoPlayer(mActivity, book.catalogResList, position, book.name);
                    MarkLeftPresenter.markLeft(book.mediumId);
                }


            }
        }


    }

    /**
     * Shows the dialog first, then hands DownloadDelegate both a Runnable that closes the dialog
     * and opens the reader, and a listener that tracks a download task.
     */
    private void downloadEBook(final Book book, final int position) {
        mEBookDownloadPresenter.show();
        DownloadDelegate.interceptEBookDownload(book, new Runnable() {
                    @Override
                    public void run() {
                        mEBookDownloadPresenter.close();
                        gotoEpubReader(book, position);
                    }
                },
                new BookDownloadListener() {
                    @Override
                    public void taskStart(DownloadTask task) {
                        // The running task is handed to the dialog and cleared again in taskEnd.
                        mEBookDownloadPresenter.setDownloadTask(task);
                    }

                    @Override
                    public void progress(DownloadTask task, long currentOffset, long totalLength, SpeedCalculator blockSpeed) {
                        // Fraction of bytes done, computed as a double: 256 of 1024 bytes gives
                        // 0.25. A totalLength of 0 gives Infinity, or NaN when currentOffset is
                        // also 0, rather than an exception.
                        mEBookDownloadPresenter.updateProgress(currentOffset * 1.0 / totalLength);
                    }

                    @Override
                    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator blockSpeed) {
                        mEBookDownloadPresenter.setDownloadTask(null);
                        // Only a completed download closes the dialog and opens the reader. An
                        // error or a cancel deletes the book's download folder, so gotoEpubReader
                        // will not find a partial file there. Any other end cause leaves both the
                        // folder and the dialog as they are.
                        if (cause == EndCause.COMPLETED) {
                            mEBookDownloadPresenter.close();
                            gotoEpubReader(book, position);
                        } else if (cause == EndCause.ERROR || cause == EndCause.CANCELED) {
                            FolderUtils.delete(C.getEBookDownloadPath(book));
                        }
                    }
                });
    }

    private void gotoEpubReader(final Book book, final int position) {
        // The path is parentPath, then mediumId, then .epub, joined with no separator added: for
        // mediumId 1234 the file part is 1234.epub, appended directly to parentPath.
        final String parentPath = C.getEBookDownloadPath(book);
        final String fileName = book.mediumId + ".epub";

        // The file lookup runs only once the library service is bound, inside the bind callback.
        mEBookDelegate.bindToService(mActivity, new Runnable() {
            public void run() {
                com.koolearn.kooreader.book.Book bookFile = mEBookDelegate.getBookByFile(parentPath + fileName);
                if (bookFile != null) {
                    // Free books pass -1 as the catalog argument and others pass trialToCatalog;
                    // position is passed through unchanged, including -1.
                    int toCatalog = book.isFree() ? -1 : book.trialToCatalog;
                    KooReader.openBookActivity(mActivity, bookFile, book.mediumId, book.mediumType, toCatalog, position, User.isLogin(), book.isAllPhoto);
                    MarkLeftPresenter.markLeft(book.mediumId);
                    StatisticsSetPresenter.reader.setContentExposureEvent(book.bookId,book.mediumId);
                } else {
                    // When the file cannot be resolved, a retry toast is shown and nothing is
                    // marked.
                    Toast.makeText(mActivity, "请稍等，资源下载中，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void gotoAudioPlayerWithRecord(final Book book) {
        // Users who are not logged in start at track 0, with no request.
        if (!User.isLogin()) {
            gotoAudioPlayer(book.mediumId, 0);
            return;
        }
        new MarkLeftApi().getAudioCatalogRecord(book.mediumId).subscribe(new BaseApi.PubServiceObserver<GetAudioCatalogRecordResponse>() {
            @Override
            public void onSuccess(GetAudioCatalogRecordResponse response) {
                super.onSuccess(response);

                // Defaults to 0, so a record that matches no track starts from the beginning; with
                // duplicate ids, the last match wins. Example: ids [5, 7, 9] with lastPlayId 7
                // give position 1.
                int position = 0;
                for (int i = 0; i < book.mp3List.size(); i++) {
                    if (book.mp3List.get(i).getMp3Id() == response.data.lastPlayId) {
                        position = i;
                    }
                }
                gotoAudioPlayer(book.mediumId, position);
            }

            @Override
            public void onError(Throwable e) {
                // A failed record request falls back to track 0 instead of stopping playback.
                gotoAudioPlayer(book.mediumId, 0);
            }
        });
    }

    private void selectToSleepAudioWithRecord() {

        // Same record rules as gotoAudioPlayerWithRecord, but this selects the story within the
        // delegate and marks its medium id instead of opening the player.
        if (!User.isLogin()) {
            mAudioDelegate.selectAudio(0);
            MarkLeftPresenter.markLeft(mKidToSleepAudioList.get(0).mediumId);
            return;
        }

        new MarkLeftApi().getToSleepAudioCatalogRecord().subscribe(new BaseApi.PubServiceObserver<GetAudioCatalogRecordResponse>() {
            @Override
            public void onSuccess(GetAudioCatalogRecordResponse response) {
                super.onSuccess(response);

                int position = 0;
                for (int i = 0; i < mKidToSleepAudioList.size(); i++) {
                    if (mKidToSleepAudioList.get(i).getMp3Id() == response.data.lastPlayId) {
                        position = i;
                    }
                }
                mAudioDelegate.selectAudio(position);
                MarkLeftPresenter.markLeft(mKidToSleepAudioList.get(position).mediumId);
            }

            @Override
            public void onError(Throwable e) {
                mAudioDelegate.selectAudio(0);
                MarkLeftPresenter.markLeft(mKidToSleepAudioList.get(0).mediumId);
            }
        });
    }

    private void gotoAudioPlayer(Book book, int position) {
        gotoAudioPlayer(book.mediumId, position);
    }

    private void gotoAudioPlayer(final long bookId, final int position) {

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread; the delayed selection uses mAudioDelegate when it fires.
        if (mIsPlayInNewWindow) {
            Router.gotoAudioPlayer(mActivity);

            // 打开播放器页面后延迟 50ms 选择目标音频
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioDelegate.selectAudio(position);
                }
            }, 50);

        } else {
            mAudioDelegate.selectAudio(position);
        }

        // Marked in both branches, right after navigation and before the delayed selection runs.
        MarkLeftPresenter.markLeft(bookId);

    }

}
