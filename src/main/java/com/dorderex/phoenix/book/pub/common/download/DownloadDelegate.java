/*
 * Runs audiobook and e-book downloads and removes downloaded books. An audiobook request first
 * fetches a resource URL for each checked chapter and assigns them by position. It then stores the
 * book and chapters and starts every chapter file in parallel under one internal listener. That
 * listener passes progress and end events to the registered listeners, after marking completed
 * chapters downloaded or deleting failed ones. The static helpers fetch one e-book file, or delete
 * books from disk and storage; release stops the current audio batch and drops every listener.
 */
package com.dorderex.phoenix.book.pub.common.download;

import android.os.Binder;
import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.global.C;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceResponse;
import com.dorderex.phoenix.book.pub.util.FolderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDelegate extends Binder {

    /**
     * Holds only the latest audio batch; each new batch overwrites it, so release stops only that
     * one.
     */
    private DownloadContext mAudioBookDownloadContext;
    /**
     * Every download event is sent to each entry in order; adding one listener twice makes it hear
     * each event twice, and remove takes out one copy.
     */
    private ArrayList<BookDownloadListener> mBookDownloadListeners = new ArrayList<>();

    public void addBookDownloadListener(BookDownloadListener bookDownloadListener){
        mBookDownloadListeners.add(bookDownloadListener);
    }

    public void removeBookDownloadListener(BookDownloadListener bookDownloadListener){
        mBookDownloadListeners.remove(bookDownloadListener);
    }

    /**
     * The list must be non-empty and every chapter must belong to one book, since only the first
     * chapter's book is used; catalog ids 7, 8, 9 are joined as "7,8,9".
     */
    public void downloadAudioBook(final List<BookChapter> checkedMp3List, final Runnable callback){
        final Book book = checkedMp3List.get(0).getBook();

        StringBuilder stringBuilder = new StringBuilder("");
        int checkListSize = checkedMp3List.size();
        for (int i = 0; i < checkListSize; i++){
            BookChapter mBookChapter = checkedMp3List.get(i);
            stringBuilder.append(mBookChapter.catalogId);
            if (i != checkListSize - 1){
                stringBuilder.append(",");
            }
        }

        new MediaResourceApi().getPpmMediaResourceList(book.mediumId, stringBuilder.toString())
                .subscribe(new BaseApi.PubServiceObserver<GetMediaResourceListResponse>() {
                    @Override
                    public void onSuccess(GetMediaResourceListResponse getMediaResourceListResponse) {
                        super.onSuccess(getMediaResourceListResponse);
                        // A failed or empty response ends here, so nothing is downloaded and the
                        // callback never runs.
                        if (!getMediaResourceListResponse.state || getMediaResourceListResponse.isEmpty()){
                            return;
                        }
                        // The i-th URL goes to the i-th chapter, so the response must keep the
                        // order of the ids sent.
                        for (int i = 0; i < getMediaResourceListResponse.data.size(); i++) {
                            checkedMp3List.get(i).setResourceUrl(getMediaResourceListResponse.data.get(i));
                        }
                        downloadAudioBookAfterGetResourceUrlList(checkedMp3List, callback);
                    }
                });

    }

    private void downloadAudioBookAfterGetResourceUrlList(final List<BookChapter> checkedMp3List, final Runnable callback){
        if (checkedMp3List == null) return;

        DownloadContext.QueueSet queueSet = new DownloadContext.QueueSet();
        // Progress is reported at most every 20 ms, and a file that already finished downloading
        // is passed without being fetched again.
        queueSet.setMinIntervalMillisCallbackProcess(20)
                .setPassIfAlreadyCompleted(true);

        DownloadContext.Builder builder = queueSet.commit();

        Book book = checkedMp3List.get(0).getBook();

        String dirPath = C.getAudioBookDownloadPath(book);

        book.setUpdateTime(System.currentTimeMillis());
        book.setOid(User.getOid());
        book.setBookDirPath(dirPath);

        for (BookChapter chapter : checkedMp3List){
            String url = chapter.getResourceUrl();
            // The stored path is the directory string plus the file name, with no separator added,
            // and taskEnd finds the chapter by the task file's absolute path. The two only match
            // when the download directory already ends with a separator.
            String fileName = chapter.getMp3Id() + ".pcab";
            DownloadTask downloadTask = new DownloadTask.Builder(url, dirPath, fileName).build();
            builder.bindSetTask(downloadTask);

            String absolutePath = dirPath + fileName;
            chapter.setMp3Path(absolutePath);
            // Chapters are saved as not downloaded; only a COMPLETED end marks them downloaded.
            chapter.setIsDownloaded(false);
            chapter.setOid(User.getOid());
        }

        // The callback waits only for this insert, not for any download to finish.
        DownloadBookApi.insertAudioBook(book, checkedMp3List).subscribe(new BaseApi.ObserverAdapter<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (callback != null){
                    callback.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        // A new context replaces the old reference without stopping the earlier batch.
        mAudioBookDownloadContext = builder.build();

        mAudioBookDownloadContext.startOnParallel(new BookDownloadListener(){
            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength, SpeedCalculator taskSpeed) {
                for (BookDownloadListener bookDownloadListener : mBookDownloadListeners){
                    bookDownloadListener.progress(task, currentOffset, totalLength, taskSpeed);
                }
            }

            @Override
            public void taskEnd(final DownloadTask task, final EndCause cause, final Exception realCause, final SpeedCalculator taskSpeed) {
                // The return after storing keeps listeners from being told twice.
                if (cause == EndCause.COMPLETED){
                    // The listeners hear of it once the row is stored, so a list read before then still learns of it.
                    DownloadBookApi.updateChapterDownloaded(task.getFile().getAbsolutePath()).subscribe(new BaseApi.ObserverAdapter<Boolean>() {
                        @Override
                        public void onNext(Boolean stored) {
                            for (BookDownloadListener bookDownloadListener : mBookDownloadListeners){
                                bookDownloadListener.taskEnd(task, cause, realCause, taskSpeed);
                            }
                        }
                    });
                    return;
                }else if (cause == EndCause.ERROR || cause == EndCause.CANCELED){
                    DownloadBookApi.deleteDownloadFailedChapter(task.getFile().getAbsolutePath()).subscribe();
                }

                for (BookDownloadListener bookDownloadListener : mBookDownloadListeners){
                    bookDownloadListener.taskEnd(task, cause, realCause, taskSpeed);
                }
            }

        });
    }

    /**
     * When the epub already exists, the runnable runs and the listener hears nothing. Otherwise
     * the file is downloaded from the first resource's URL, or from a URL asked of the server when
     * that is empty. In both download paths the runnable is not run. The resource list must not be
     * empty.
     */
    public static void interceptEBookDownload(final Book book, final Runnable runnable, final BookDownloadListener downloadListener){
        final String parentPath = C.getEBookDownloadPath(book);
        final String filename = book.mediumId + ".epub";

        File file = new File(parentPath , filename);
        if (file.exists()){
            if (runnable != null) runnable.run();
            return;
        }

        String eBookUrl = book.ebookResList.get(0).getEBookUrl();
        if (!TextUtils.isEmpty(eBookUrl)){
            downloadEBook(eBookUrl, downloadListener, parentPath, filename);
            return;
        }

        new MediaResourceApi().getEpubResource(book.ebookResList.get(0).resourceId)
                .subscribe(new BaseApi.PubServiceObserver<GetMediaResourceResponse>() {
                    @Override
                    public void onSuccess(GetMediaResourceResponse getMediaResourceResponse) {
                        // A failed state stops here, so no download starts and the listener is not
                        // called.
                        if (getMediaResourceResponse.state){
                            String url = getMediaResourceResponse.getPlayUrl();
                            downloadEBook(url, downloadListener, parentPath, filename);
                        }
                    }
                });

    }

    /**
     * Progress comes at most every 16 ms; only start, progress and end are passed on, and a null
     * listener is allowed.
     */
    private static void downloadEBook(String url, final BookDownloadListener downloadListener, String parentPath, String filename){
        new DownloadTask.Builder(url, parentPath, filename)
                .setMinIntervalMillisCallbackProcess(16)
                .setPassIfAlreadyCompleted(true)
                .build().enqueue(new BookDownloadListener(){
            @Override
            public void taskStart(DownloadTask task) {
                if (downloadListener != null) downloadListener.taskStart(task);
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength, SpeedCalculator taskSpeed) {
                if (downloadListener != null) downloadListener.progress(task, currentOffset, totalLength, taskSpeed);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                if (downloadListener != null) downloadListener.taskEnd(task, cause, realCause, taskSpeed);
            }
        });
    }

    /**
     * The folder is removed first, then the stored record; the runnable runs only after the record
     * delete reports.
     */
    public static void deleteBook(Book book, final Runnable runnable){
        FolderUtils.delete(book.getBookDirPath());
        DownloadBookApi.deleteBook(book).subscribe(new BaseApi.ObserverAdapter<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (runnable != null) runnable.run();
            }
        });
    }

    /**
     * A null list returns without running the runnable; otherwise every folder goes before a
     * single delete of the stored records.
     */
    public static void deleteBookList(List<Book> books, final Runnable runnable){
        if (books == null) return;
        for (Book book : books){
            FolderUtils.delete(book.getBookDirPath());
        }
        DownloadBookApi.deleteBookList(books).subscribe(new BaseApi.ObserverAdapter<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (runnable != null) runnable.run();
            }
        });
    }

    /**
     * After this, events from downloads still running reach no listener.
     */
    public void release(){
        if (mAudioBookDownloadContext != null) mAudioBookDownloadContext.stop();
        mBookDownloadListeners.clear();
    }

}
