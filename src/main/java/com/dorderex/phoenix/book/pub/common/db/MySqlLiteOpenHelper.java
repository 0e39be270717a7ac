/*
 * Opens the greenDAO database and handles a schema version change by passing the three entity
 * tables to MigrationHelper. The listener gives MigrationHelper DaoMaster's generated create and
 * drop methods to rebuild the tables.
 */
package com.dorderex.phoenix.book.pub.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorderex.phoenix.book.pub.model.domain.AudioBreakPointDao;
import com.dorderex.phoenix.book.pub.model.domain.BookChapterDao;
import com.dorderex.phoenix.book.pub.model.domain.BookDao;
import com.dorderex.phoenix.book.pub.model.domain.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class MySqlLiteOpenHelper extends DaoMaster.OpenHelper {
    public MySqlLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only the DAO classes listed at the end of this call are migrated, so a new entity table
        // has to be added to that list.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BookDao.class, BookChapterDao.class, AudioBreakPointDao.class);
    }
}
