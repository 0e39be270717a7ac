/*
 * Stores and reads downloaded audio books and their chapters through greenDAO. Each public call is
 * wrapped by create into a lazy Observable that emits one value. Book and chapter reads are scoped
 * to User.readDownloadOid(), but chapter updates and deletes by file path match rows of any owner.
 * All calls run in subscription order on one shared background thread and deliver results on the
 * main thread. Nothing touches the database until the returned Observable is subscribed.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.common.db.GreenDaoPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapterDao;
import com.dorderex.phoenix.book.pub.model.domain.BookDao;
import com.dorderex.phoenix.book.pub.model.domain.User;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 已下载音频书籍和章节的本地读写；书籍和章节都按下载时的 oid 归属于用户
 */
public class DownloadBookApi {

    /**
     * 当前用户下载的书籍，最近下载的在前；每本书带上全部章节，并标记为离线模式
     */
    public static Observable<List<Book>> getDownloadBook() {
        return create(new Callable<List<Book>>() {
            @Override
            public List<Book> call() {
                // The download oid is read each time this runs, so changing it changes which books
                // appear. Books are ordered by UpdateTime, newest first.
                List<Book> books = GreenDaoPresenter.getBookDao().queryBuilder()
                        .where(BookDao.Properties.Oid.eq(User.readDownloadOid()))
                        .orderDesc(BookDao.Properties.UpdateTime).list();
                for (Book book : books) {
                    book.isOffLineMode = true;
                    // The chapters come from queryChapters in id order. A book with no saved
                    // chapters for this oid gets an empty list.
                    book.createMp3List(queryChapters(book.mediumId));
                }
                return books;
            }
        });
    }

    /**
     * 某本书已下载或正在下载的章节
     */
    public static Observable<List<BookChapter>> getChapterListByMediumId(final long mediumId) {
        return create(new Callable<List<BookChapter>>() {
            @Override
            public List<BookChapter> call() {
                return queryChapters(mediumId);
            }
        });
    }

    /**
     * 保存开始下载的书籍和章节；已存在的（书按 mediumId，章节按文件路径）则更新
     */
    public static Observable<Boolean> insertAudioBook(final Book book, final List<BookChapter> chapters) {
        return create(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The existing row is looked up with the book's own oid, not the current download
                // oid. limit(1) keeps unique() from throwing when duplicate rows exist.
                Book old = GreenDaoPresenter.getBookDao().queryBuilder().where(BookDao.Properties.MediumId.eq(book.mediumId),
                        BookDao.Properties.Oid.eq(book.getOid())).limit(1).unique();
                // Reusing the old primary key makes insertOrReplace overwrite that row, while a
                // null id creates a new one. For example, the first save of mediumId 42 inserts a
                // row and the second save replaces it.
                book.setId(old == null ? null : old.getId());
                GreenDaoPresenter.getBookDao().insertOrReplace(book);
                for (BookChapter chapter : chapters) {
                    // Chapters are matched by mp3Path alone, whatever their medium or oid. Only
                    // the first match's id is reused, so any further rows with the same path stay
                    // as they are.
                    List<BookChapter> olds = queryChaptersByPath(chapter.getMp3Path());
                    chapter.setId(olds.isEmpty() ? null : olds.get(0).getId());
                    GreenDaoPresenter.getBookChapterDao().insertOrReplace(chapter);
                }
                // The emitted value is always true. A database exception reaches the subscriber's
                // onError instead.
                return true;
            }
        });
    }

    public static Observable<Boolean> updateChapterDownloaded(final String mp3Path) {
        return create(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every row with this path is marked, across all owners. With no match, updateInTx
                // gets an empty list and nothing changes.
                List<BookChapter> chapters = queryChaptersByPath(mp3Path);
                for (BookChapter chapter : chapters) {
                    chapter.setIsDownloaded(true);
                }
                GreenDaoPresenter.getBookChapterDao().updateInTx(chapters);
                return true;
            }
        });
    }

    public static Observable<Boolean> deleteDownloadFailedChapter(final String mp3Path) {
        return create(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All rows with this path are removed in one transaction, so
                // getChapterListByMediumId no longer returns the failed chapter.
                GreenDaoPresenter.getBookChapterDao().deleteInTx(queryChaptersByPath(mp3Path));
                return true;
            }
        });
    }

    public static Observable<Boolean> deleteBook(final Book book) {
        return create(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                delete(book);
                return true;
            }
        });
    }

    public static Observable<Boolean> deleteBookList(final List<Book> books) {
        return create(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Books are deleted one at a time. An exception on one book ends the loop and
                // leaves the later books in place.
                for (Book book : books) {
                    delete(book);
                }
                return true;
            }
        });
    }

    /**
     * Deletion uses the current download oid rather than book.getOid(). Chapters go first, then
     * every book row with that mediumId and oid, duplicates included.
     */
    private static void delete(Book book) {
        String oid = User.readDownloadOid();
        GreenDaoPresenter.getBookChapterDao().deleteInTx(queryChapters(book.mediumId));
        GreenDaoPresenter.getBookDao().deleteInTx(GreenDaoPresenter.getBookDao().queryBuilder()
                .where(BookDao.Properties.MediumId.eq(book.mediumId), BookDao.Properties.Oid.eq(oid)).list());
    }

    private static List<BookChapter> queryChapters(long mediumId) {
        // Ascending Id follows the order chapters were first saved, because insertAudioBook reuses
        // ids when it replaces a row.
        return GreenDaoPresenter.getBookChapterDao().queryBuilder()
                .where(BookChapterDao.Properties.MediumId.eq(mediumId), BookChapterDao.Properties.Oid.eq(User.readDownloadOid()))
                .orderAsc(BookChapterDao.Properties.Id).list();
    }

    private static List<BookChapter> queryChaptersByPath(String mp3Path) {
        return GreenDaoPresenter.getBookChapterDao().queryBuilder()
                .where(BookChapterDao.Properties.Mp3Path.eq(mp3Path)).list();
    }

    /**
     * 按订阅顺序在同一个后台线程读写（先保存的章节才能被标记为已下载），主线程回调
     */
    private static <T> Observable<T> create(Callable<T> callable) {
        // The callable runs once per subscription, so subscribing twice repeats the write. An
        // Observable that is never subscribed never runs.
        return Observable.fromCallable(callable)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
