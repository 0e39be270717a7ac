/*
 * Creates and drops the three greenDAO tables, wraps the SQLite handle greenDAO works on, and
 * hands out DaoSession objects. Every session is built from the DAO configs the constructor
 * collects. OpenHelper builds the tables on a fresh file, and DevOpenHelper answers any version
 * change by dropping and recreating them.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the database: registers every DAO of the schema and opens sessions over them.
 * A new entity needs its DAO in the constructor and in both table methods below.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raise when an entity changes; MySqlLiteOpenHelper then migrates the old rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Runs the three CREATE statements in a fixed order. onCreate passes false for ifNotExists, so
     * it expects a database that has none of these tables yet.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AudioBreakPointDao.createTable(db, ifNotExists);
        BookDao.createTable(db, ifNotExists);
        BookChapterDao.createTable(db, ifNotExists);
    }

    /**
     * Mirrors createAllTables. Passing ifExists true lets it run on a database where some of the
     * tables are missing.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AudioBreakPointDao.dropTable(db, ifExists);
        BookDao.dropTable(db, ifExists);
        BookChapterDao.dropTable(db, ifExists);
    }

    /**
     * Adapts a plain Android SQLiteDatabase to greenDAO's Database interface, then hands off to
     * the main constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call adds an entry to daoConfigMap, which every session below is built
     * from. A DAO that is not registered here cannot be reached from a session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AudioBreakPointDao.class);
        registerDaoClass(BookDao.class);
        registerDaoClass(BookChapterDao.class);
    }

    /**
     * With the Session identity scope, loading the same row twice within one session yields the
     * same cached entity object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the identity scope, for example None to skip the per-session entity
     * cache.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on a fresh database; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Passes SCHEMA_VERSION so the helper can compare it with the version stored in the file,
         * and call onUpgrade when the stored version is lower.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * Drops every table on upgrade and creates them again, so all stored rows are lost.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
