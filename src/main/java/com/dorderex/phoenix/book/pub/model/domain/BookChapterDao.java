/*
 * Maps BookChapter to the BOOK_CHAPTER SQLite table through greenDAO, which calls these overrides
 * to write entities into prepared statements and to build or refresh them from cursors. A single
 * column order ties the code together: the Properties ordinals, the column list in createTable,
 * the bind indexes (ordinal plus one) and the cursor offsets in both readEntity methods, so
 * changing one place means changing all. Sixteen fields are stored, matching BookChapter's second
 * constructor. A null id lets SQLite assign the key on insert, and updateKeyAfterInsert copies it
 * back into the entity.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_CHAPTER".
*/
public class BookChapterDao extends AbstractDao<BookChapter, Long> {

    /**
     * The same name is spelled out literally in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_CHAPTER";

    /**
     * Properties of entity BookChapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it equals the position in createTable, the
         * bind index minus one and the cursor offset used in readEntity. Id is the primary key and
         * maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MediumId = new Property(1, long.class, "mediumId", false, "MEDIUM_ID");
        public final static Property MediumType = new Property(2, int.class, "mediumType", false, "MEDIUM_TYPE");
        public final static Property ResType = new Property(3, int.class, "resType", false, "RES_TYPE");
        public final static Property CatalogId = new Property(4, long.class, "catalogId", false, "CATALOG_ID");
        public final static Property PlayId = new Property(5, long.class, "playId", false, "PLAY_ID");
        public final static Property CatalogNum = new Property(6, int.class, "catalogNum", false, "CATALOG_NUM");
        public final static Property CatalogName = new Property(7, String.class, "catalogName", false, "CATALOG_NAME");
        public final static Property ResUrl = new Property(8, String.class, "resUrl", false, "RES_URL");
        public final static Property ResSize = new Property(9, String.class, "resSize", false, "RES_SIZE");
        public final static Property TrialAllow = new Property(10, int.class, "trialAllow", false, "TRIAL_ALLOW");
        public final static Property Duration = new Property(11, String.class, "duration", false, "DURATION");
        public final static Property Mp3Path = new Property(12, String.class, "mp3Path", false, "MP3_PATH");
        public final static Property IsDownloaded = new Property(13, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property Oid = new Property(14, String.class, "oid", false, "OID");
        /**
         * Ordinal 15 is the last, so rows have sixteen columns.
         */
        public final static Property BookCoverUrl = new Property(15, String.class, "bookCoverUrl", false, "BOOK_COVER_URL");
    }


    public BookChapterDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the session as well, passing it to greenDAO's base class.
     */
    public BookChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields become NOT NULL INTEGER columns, String fields nullable TEXT, and the
        // boolean isDownloaded is stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAPTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MEDIUM_ID\" INTEGER NOT NULL ," + // 1: mediumId
                "\"MEDIUM_TYPE\" INTEGER NOT NULL ," + // 2: mediumType
                "\"RES_TYPE\" INTEGER NOT NULL ," + // 3: resType
                "\"CATALOG_ID\" INTEGER NOT NULL ," + // 4: catalogId
                "\"PLAY_ID\" INTEGER NOT NULL ," + // 5: playId
                "\"CATALOG_NUM\" INTEGER NOT NULL ," + // 6: catalogNum
                "\"CATALOG_NAME\" TEXT," + // 7: catalogName
                "\"RES_URL\" TEXT," + // 8: resUrl
                "\"RES_SIZE\" TEXT," + // 9: resSize
                "\"TRIAL_ALLOW\" INTEGER NOT NULL ," + // 10: trialAllow
                "\"DURATION\" TEXT," + // 11: duration
                "\"MP3_PATH\" TEXT," + // 12: mp3Path
                "\"IS_DOWNLOADED\" INTEGER NOT NULL ," + // 13: isDownloaded
                "\"OID\" TEXT," + // 14: oid
                "\"BOOK_COVER_URL\" TEXT);"); // 15: bookCoverUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAPTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapter entity) {
        // The statement is reused across entities; clearing first makes each skipped null field
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the primary key NULL, so SQLite AUTOINCREMENT assigns a new one on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameters are 1-based, so the bind index is ordinal plus one: mediumId, ordinal
        // 1, binds at 2.
        stmt.bindLong(2, entity.getMediumId());
        stmt.bindLong(3, entity.getMediumType());
        stmt.bindLong(4, entity.getResType());
        stmt.bindLong(5, entity.getCatalogId());
        stmt.bindLong(6, entity.getPlayId());
        stmt.bindLong(7, entity.getCatalogNum());
 
        String catalogName = entity.getCatalogName();
        // A null string is left unbound and stored as NULL.
        if (catalogName != null) {
            stmt.bindString(8, catalogName);
        }
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(9, resUrl);
        }
 
        String resSize = entity.getResSize();
        if (resSize != null) {
            stmt.bindString(10, resSize);
        }
        stmt.bindLong(11, entity.getTrialAllow());
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(12, duration);
        }
 
        String mp3Path = entity.getMp3Path();
        if (mp3Path != null) {
            stmt.bindString(13, mp3Path);
        }
        // true is stored as 1 and false as 0; readEntity treats any nonzero value as true.
        stmt.bindLong(14, entity.getIsDownloaded() ? 1L: 0L);
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(15, oid);
        }
 
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(16, bookCoverUrl);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant, for the platform SQLiteStatement; the two
     * must stay identical in order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapter entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMediumId());
        stmt.bindLong(3, entity.getMediumType());
        stmt.bindLong(4, entity.getResType());
        stmt.bindLong(5, entity.getCatalogId());
        stmt.bindLong(6, entity.getPlayId());
        stmt.bindLong(7, entity.getCatalogNum());
 
        String catalogName = entity.getCatalogName();
        if (catalogName != null) {
            stmt.bindString(8, catalogName);
        }
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(9, resUrl);
        }
 
        String resSize = entity.getResSize();
        if (resSize != null) {
            stmt.bindString(10, resSize);
        }
        stmt.bindLong(11, entity.getTrialAllow());
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(12, duration);
        }
 
        String mp3Path = entity.getMp3Path();
        if (mp3Path != null) {
            stmt.bindString(13, mp3Path);
        }
        stmt.bindLong(14, entity.getIsDownloaded() ? 1L: 0L);
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(15, oid);
        }
 
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(16, bookCoverUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column at offset; a NULL there maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookChapter readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 3 mediumId comes from
        // cursor column 4. NULL text columns become null, while NOT NULL numeric columns are read
        // directly.
        BookChapter entity = new BookChapter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // mediumId
            cursor.getInt(offset + 2), // mediumType
            cursor.getInt(offset + 3), // resType
            cursor.getLong(offset + 4), // catalogId
            cursor.getLong(offset + 5), // playId
            cursor.getInt(offset + 6), // catalogNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // catalogName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // resSize
            cursor.getInt(offset + 10), // trialAllow
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // duration
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mp3Path
            cursor.getShort(offset + 13) != 0, // isDownloaded
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // oid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // bookCoverUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookChapter entity, int offset) {
        // Refreshes an existing instance; only the sixteen persisted fields are overwritten, so
        // in-memory fields such as resourceUrl or book keep their values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMediumId(cursor.getLong(offset + 1));
        entity.setMediumType(cursor.getInt(offset + 2));
        entity.setResType(cursor.getInt(offset + 3));
        entity.setCatalogId(cursor.getLong(offset + 4));
        entity.setPlayId(cursor.getLong(offset + 5));
        entity.setCatalogNum(cursor.getInt(offset + 6));
        entity.setCatalogName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResSize(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTrialAllow(cursor.getInt(offset + 10));
        entity.setDuration(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMp3Path(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsDownloaded(cursor.getShort(offset + 13) != 0);
        entity.setOid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBookCoverUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookChapter entity, long rowId) {
        // Copies the SQLite rowid, which equals the INTEGER PRIMARY KEY, into the entity so later
        // updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookChapter entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BookChapter entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table.
        return true;
    }
    
}
