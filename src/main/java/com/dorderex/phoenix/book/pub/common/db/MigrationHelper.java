package com.dorderex.phoenix.book.pub.common.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级时保留旧数据：
 * 1. 把给定的每张表复制到临时表；
 * 2. 通过 listener 删除并重建所有表；
 * 3. 把新旧表共有的列复制回来，删除临时表。
 * 新表里多出的列取默认值（所以新加的列须可为空或带默认值），旧表里去掉的列丢弃。
 * 运行在 SQLiteOpenHelper.onUpgrade 的事务中。
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> migratedTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // Tables missing from the old schema are skipped and simply come back empty.
            if (!tableExists(db, table)) continue;
            // Clears any temp table of the same name, so the CREATE AS below cannot fail on a name
            // clash.
            db.execSQL("DROP TABLE IF EXISTS " + quote(table + TEMP_SUFFIX));
            db.execSQL("CREATE TEMPORARY TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
            migratedTables.add(table);
        }

        // The drop tolerates missing tables, but the create runs without IF NOT EXISTS, so the
        // drop must remove every table the create makes.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (String table : migratedTables) {
            String temp = table + TEMP_SUFFIX;
            List<String> columns = getColumns(db, temp);
            // Keeps the temp table's column order. For example, old A, B, C and new A, C, D copy A
            // and C; D takes its default and B is lost.
            columns.retainAll(getColumns(db, table));
            // With no shared column no rows are copied, but the temp table is still dropped.
            if (!columns.isEmpty()) {
                List<String> quoted = new ArrayList<>();
                for (String column : columns) quoted.add(quote(column));
                String columnList = TextUtils.join(",", quoted);
                db.execSQL("INSERT INTO " + quote(table) + " (" + columnList + ") SELECT " + columnList + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        }
        return columns;
    }

    private static String quote(String identifier) {
        // Wraps the name in double quotes and doubles any inner ones, so a"b becomes "a""b".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }
}
