/*
 * Keeps one process-wide greenDAO session on "pub.db" and hands out its DAOs. Each getter creates
 * the session lazily from the application if initDb has not run. Each getter then detaches all
 * cached entities, so loads go back to the database. initDb opens the database through
 * MySqlLiteOpenHelper, whose upgrade path migrates the existing rows.
 */
package com.dorderex.phoenix.book.pub.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.model.domain.AudioBreakPointDao;
import com.dorderex.phoenix.book.pub.model.domain.BookChapterDao;
import com.dorderex.phoenix.book.pub.model.domain.BookDao;
import com.dorderex.phoenix.book.pub.model.domain.DaoMaster;
import com.dorderex.phoenix.book.pub.model.domain.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * DB
 */
public class GreenDaoPresenter {
    /**
     * Null until initDb or the first getter runs. After that, every DAO comes from this single
     * session.
     */
    private static DaoSession sDaoSession;
    
    //初始化db
    public static void initDb(Context ctx) {
        initDbWhenUpdateWhileKeepOldData(ctx); // 数据库类型改变请注意这行代码
    }
    
    public static BookDao getBookDao() {
        // Lazy creation lets callers use a DAO even when initDb was never called explicitly.
        if (sDaoSession == null)
            initDb(PubApplication.getApp());
        BookDao bookDao = sDaoSession.getBookDao();
        bookDao.detachAll(); // 为保证每次get时，对象都是更新的，detach一下
        return bookDao;
    }

    public static BookChapterDao getBookChapterDao() {
        if (sDaoSession == null)
            initDb(PubApplication.getApp());
        BookChapterDao bookChapterDao = sDaoSession.getBookChapterDao();
        // The detach has the same purpose as in getBookDao: callers get chapters read fresh rather
        // than identity-cached instances.
        bookChapterDao.detachAll();
        return bookChapterDao;
    }

    public static AudioBreakPointDao getAudioBreakPointDao() {
        if (sDaoSession == null)
            initDb(PubApplication.getApp());
        AudioBreakPointDao dao = sDaoSession.getAudioBreakPointDao();
        dao.detachAll();
        return dao;
    }

    //用户数据更新后保留旧数据
    private static void initDbWhenUpdateWhileKeepOldData(Context ctx) {
        // The application context keeps the helper from holding a shorter-lived context. The
        // helper's onUpgrade migrates the tables instead of dropping them.
        Database db = new MySqlLiteOpenHelper(ctx.getApplicationContext(), "pub.db", null)
                .getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        sDaoSession = daoMaster.newSession();
    }

    //当数据库改变后仍然丢弃改变前的老数据
    private static void initDbWhenUpdateWhileDropOldData(Context ctx) {
        // greenDAO's DevOpenHelper drops and recreates all tables on a version change, so any
        // stored rows are lost.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(ctx.getApplicationContext(), "pub.db", null)
                .getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        sDaoSession = daoMaster.newSession();
    }
}
