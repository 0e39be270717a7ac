/*
 * Maps AudioBreakPoint to the SQLite table AUDIO_BREAK_POINT through greenDAO. Four orderings must
 * stay aligned: the ordinals in Properties, the column order in createTable, the 1-based
 * parameters in bindValues and the cursor offsets in readEntity. New rows take their id from the
 * autoincrement key through updateKeyAfterInsert.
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
 * DAO for table "AUDIO_BREAK_POINT".
 */
public class AudioBreakPointDao extends AbstractDao<AudioBreakPoint, Long> {

    /**
     * The same name is also written into the SQL of createTable and dropTable, so all three must
     * change together.
     */
    public static final String TABLENAME = "AUDIO_BREAK_POINT";

    /**
     * Properties of entity AudioBreakPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the cursor offsets used in readEntity. The true flag marks Id as
         * the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlbumId = new Property(1, long.class, "albumId", false, "ALBUM_ID");
        public final static Property Mp3Id = new Property(2, long.class, "mp3Id", false, "MP3_ID");
        public final static Property Progress = new Property(3, int.class, "progress", false, "PROGRESS");
    }


    public AudioBreakPointDao(DaoConfig config) {
        super(config);
    }
    
    public AudioBreakPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three data columns are NOT NULL, matching the primitive fields in the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_BREAK_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 1: albumId
                "\"MP3_ID\" INTEGER NOT NULL ," + // 2: mp3Id
                "\"PROGRESS\" INTEGER NOT NULL );"); // 3: progress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_BREAK_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioBreakPoint entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so index 1 is _id. A null id stays unbound after
            // clearBindings, which SQLite binds as NULL, so AUTOINCREMENT assigns the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAlbumId());
        stmt.bindLong(3, entity.getMp3Id());
        // The int progress is widened to long for binding.
        stmt.bindLong(4, entity.getProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioBreakPoint entity) {
        // Same bindings for the Android SQLiteStatement path; keep it identical to the method
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAlbumId());
        stmt.bindLong(3, entity.getMp3Id());
        stmt.bindLong(4, entity.getProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, for example 0 for a plain
        // query; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AudioBreakPoint readEntity(Cursor cursor, int offset) {
        // Cursor values are passed in the same order as the four-argument constructor's
        // parameters.
        AudioBreakPoint entity = new AudioBreakPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // albumId
            cursor.getLong(offset + 2), // mp3Id
            cursor.getInt(offset + 3) // progress
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AudioBreakPoint entity, int offset) {
        // Overwrites an existing instance in place instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.getLong(offset + 1));
        entity.setMp3Id(cursor.getLong(offset + 2));
        entity.setProgress(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AudioBreakPoint entity, long rowId) {
        // The row id from SQLite becomes the entity's id, so hasKey returns true after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AudioBreakPoint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioBreakPoint entity) {
        // A null id means the entity has not been stored yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write changes back by key.
        return true;
    }
    
}
