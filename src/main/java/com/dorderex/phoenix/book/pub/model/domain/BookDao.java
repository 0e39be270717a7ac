/*
 * Maps Book objects to and from rows of the SQLite table BOOK (41 columns) for greenDAO's
 * AbstractDao, which runs the actual inserts, updates, loads and deletes and calls back into the
 * methods here. Properties gives each column an ordinal, Java type, property name, key flag and
 * column name. createTable declares the columns in that same ordinal order. Both bindValues
 * overloads write an entity into statement parameter ordinal+1, and both readEntity overloads read
 * cursor column offset+ordinal. These listings must stay in lockstep: adding, removing or
 * reordering a column means editing Properties, createTable, both bindValues overloads and both
 * readEntity overloads together.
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
 * Uses Long as the key type to match the nullable id property, so an entity that has not been
 * inserted yet can carry a null key.
 */
public class BookDao extends AbstractDao<Book, Long> {

    /**
     * The SQL in createTable and dropTable spells "BOOK" out literally instead of using this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "BOOK";

    /**
     * Properties of entity Book.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key. The column is named _id, the name Android's
         * CursorAdapter expects for a row id. Its boxed Long type is what lets the key be null
         * before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive-typed properties such as this one become NOT NULL INTEGER columns in
         * createTable. String-typed ones become nullable TEXT columns, and that split decides
         * which fields get null checks when binding and reading.
         */
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property MediumId = new Property(2, long.class, "mediumId", false, "MEDIUM_ID");
        public final static Property MediumType = new Property(3, int.class, "mediumType", false, "MEDIUM_TYPE");
        public final static Property ResType = new Property(4, int.class, "resType", false, "RES_TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property CoverUrl = new Property(6, String.class, "coverUrl", false, "COVER_URL");
        public final static Property CoverBackgroundUrl = new Property(7, String.class, "coverBackgroundUrl", false, "COVER_BACKGROUND_URL");
        public final static Property CoverBackgroundUrlBright = new Property(8, String.class, "coverBackgroundUrlBright", false, "COVER_BACKGROUND_URL_BRIGHT");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property PeriodNum = new Property(10, int.class, "periodNum", false, "PERIOD_NUM");
        public final static Property ResUrl = new Property(11, String.class, "resUrl", false, "RES_URL");
        public final static Property CreateTime = new Property(12, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Author = new Property(13, String.class, "author", false, "AUTHOR");
        public final static Property AuthorTypeName = new Property(14, String.class, "authorTypeName", false, "AUTHOR_TYPE_NAME");
        public final static Property Press = new Property(15, String.class, "press", false, "PRESS");
        public final static Property Introduction = new Property(16, String.class, "introduction", false, "INTRODUCTION");
        public final static Property StudyNum = new Property(17, String.class, "studyNum", false, "STUDY_NUM");
        public final static Property Recommendation = new Property(18, String.class, "recommendation", false, "RECOMMENDATION");
        public final static Property OnSaleTime = new Property(19, String.class, "onSaleTime", false, "ON_SALE_TIME");
        public final static Property Translator = new Property(20, String.class, "translator", false, "TRANSLATOR");
        public final static Property DoubanScore = new Property(21, String.class, "doubanScore", false, "DOUBAN_SCORE");
        public final static Property WordNumber = new Property(22, String.class, "wordNumber", false, "WORD_NUMBER");
        public final static Property ReadLength = new Property(23, String.class, "readLength", false, "READ_LENGTH");
        public final static Property CatalogNum = new Property(24, int.class, "catalogNum", false, "CATALOG_NUM");
        public final static Property CatalogProgressState = new Property(25, int.class, "catalogProgressState", false, "CATALOG_PROGRESS_STATE");
        public final static Property TrialToCatalog = new Property(26, int.class, "trialToCatalog", false, "TRIAL_TO_CATALOG");
        public final static Property SaleSetting = new Property(27, int.class, "saleSetting", false, "SALE_SETTING");
        public final static Property VipSaleSetting = new Property(28, int.class, "vipSaleSetting", false, "VIP_SALE_SETTING");
        public final static Property Price = new Property(29, String.class, "price", false, "PRICE");
        /**
         * Stored as a NOT NULL INTEGER like the other primitive long fields. It is bound and read
         * with bindLong and getLong, so the full 64-bit range survives the round trip.
         */
        public final static Property UpdateTime = new Property(30, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Oid = new Property(31, String.class, "oid", false, "OID");
        public final static Property BookDirPath = new Property(32, String.class, "bookDirPath", false, "BOOK_DIR_PATH");
        public final static Property EbookPath = new Property(33, String.class, "ebookPath", false, "EBOOK_PATH");
        public final static Property VipPrice = new Property(34, String.class, "vipPrice", false, "VIP_PRICE");
        public final static Property DisplayTeacherName = new Property(35, String.class, "displayTeacherName", false, "DISPLAY_TEACHER_NAME");
        public final static Property UpdateCatalogNum = new Property(36, int.class, "updateCatalogNum", false, "UPDATE_CATALOG_NUM");
        /**
         * Declared boolean but kept in an INTEGER column. bindValues writes 1 or 0, and readEntity
         * turns any nonzero value back into true.
         */
        public final static Property TrialAllow = new Property(37, boolean.class, "trialAllow", false, "TRIAL_ALLOW");
        public final static Property AudioType = new Property(38, int.class, "audioType", false, "AUDIO_TYPE");
        public final static Property Explainer = new Property(39, String.class, "explainer", false, "EXPLAINER");
        /**
         * Last ordinal, 40, so a row has 41 columns and the highest bind parameter is 41. A new
         * property would take ordinal 41 and parameter 42.
         */
        public final static Property IsAllPhoto = new Property(40, boolean.class, "isAllPhoto", false, "IS_ALL_PHOTO");
    }


    /**
     * Passes no DaoSession, so the base class is built without a session.
     */
    public BookDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the owning DaoSession to the base class together with the table configuration.
     */
    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the keywords apart when concatenated. For example,
        // createTable(db, true) produces CREATE TABLE IF NOT EXISTS "BOOK" (, while false produces
        // CREATE TABLE "BOOK" (.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order. INTEGER PRIMARY KEY AUTOINCREMENT makes _id the SQLite
        // rowid and stops ids of deleted rows from being handed out again. Primitive fields are
        // NOT NULL with no defaults, so every insert must bind them, which bindValues always does.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"MEDIUM_ID\" INTEGER NOT NULL ," + // 2: mediumId
                "\"MEDIUM_TYPE\" INTEGER NOT NULL ," + // 3: mediumType
                "\"RES_TYPE\" INTEGER NOT NULL ," + // 4: resType
                "\"NAME\" TEXT," + // 5: name
                "\"COVER_URL\" TEXT," + // 6: coverUrl
                "\"COVER_BACKGROUND_URL\" TEXT," + // 7: coverBackgroundUrl
                "\"COVER_BACKGROUND_URL_BRIGHT\" TEXT," + // 8: coverBackgroundUrlBright
                "\"TITLE\" TEXT," + // 9: title
                "\"PERIOD_NUM\" INTEGER NOT NULL ," + // 10: periodNum
                "\"RES_URL\" TEXT," + // 11: resUrl
                "\"CREATE_TIME\" TEXT," + // 12: createTime
                "\"AUTHOR\" TEXT," + // 13: author
                "\"AUTHOR_TYPE_NAME\" TEXT," + // 14: authorTypeName
                "\"PRESS\" TEXT," + // 15: press
                "\"INTRODUCTION\" TEXT," + // 16: introduction
                "\"STUDY_NUM\" TEXT," + // 17: studyNum
                "\"RECOMMENDATION\" TEXT," + // 18: recommendation
                "\"ON_SALE_TIME\" TEXT," + // 19: onSaleTime
                "\"TRANSLATOR\" TEXT," + // 20: translator
                "\"DOUBAN_SCORE\" TEXT," + // 21: doubanScore
                "\"WORD_NUMBER\" TEXT," + // 22: wordNumber
                "\"READ_LENGTH\" TEXT," + // 23: readLength
                "\"CATALOG_NUM\" INTEGER NOT NULL ," + // 24: catalogNum
                "\"CATALOG_PROGRESS_STATE\" INTEGER NOT NULL ," + // 25: catalogProgressState
                "\"TRIAL_TO_CATALOG\" INTEGER NOT NULL ," + // 26: trialToCatalog
                "\"SALE_SETTING\" INTEGER NOT NULL ," + // 27: saleSetting
                "\"VIP_SALE_SETTING\" INTEGER NOT NULL ," + // 28: vipSaleSetting
                "\"PRICE\" TEXT," + // 29: price
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 30: updateTime
                "\"OID\" TEXT," + // 31: oid
                "\"BOOK_DIR_PATH\" TEXT," + // 32: bookDirPath
                "\"EBOOK_PATH\" TEXT," + // 33: ebookPath
                "\"VIP_PRICE\" TEXT," + // 34: vipPrice
                "\"DISPLAY_TEACHER_NAME\" TEXT," + // 35: displayTeacherName
                "\"UPDATE_CATALOG_NUM\" INTEGER NOT NULL ," + // 36: updateCatalogNum
                "\"TRIAL_ALLOW\" INTEGER NOT NULL ," + // 37: trialAllow
                "\"AUDIO_TYPE\" INTEGER NOT NULL ," + // 38: audioType
                "\"EXPLAINER\" TEXT," + // 39: explainer
                "\"IS_ALL_PHOTO\" INTEGER NOT NULL );"); // 40: isAllPhoto
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "BOOK", which makes SQLite raise an error when
        // the table is missing. With true, a missing table is silently ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from one entity. Parameters are 1-based, so a
     * field with ordinal n binds at n+1; for example, bookId has ordinal 1 and binds at 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        // The statement is reused across entities. Nullable fields are skipped rather than bound
        // when null, so without this reset a null field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL. On insert, SQLite then assigns a fresh rowid to
        // the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getMediumId());
        // int fields are widened to long for bindLong. The NOT NULL integer columns always receive
        // a value, 0 included.
        stmt.bindLong(4, entity.getMediumType());
        stmt.bindLong(5, entity.getResType());
 
        // Each nullable String follows the same pattern: bind it when present, otherwise leave the
        // parameter NULL as reset by clearBindings.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }
 
        String coverBackgroundUrl = entity.getCoverBackgroundUrl();
        if (coverBackgroundUrl != null) {
            stmt.bindString(8, coverBackgroundUrl);
        }
 
        String coverBackgroundUrlBright = entity.getCoverBackgroundUrlBright();
        if (coverBackgroundUrlBright != null) {
            stmt.bindString(9, coverBackgroundUrlBright);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
        stmt.bindLong(11, entity.getPeriodNum());
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(12, resUrl);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(14, author);
        }
 
        String authorTypeName = entity.getAuthorTypeName();
        if (authorTypeName != null) {
            stmt.bindString(15, authorTypeName);
        }
 
        String press = entity.getPress();
        if (press != null) {
            stmt.bindString(16, press);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(17, introduction);
        }
 
        String studyNum = entity.getStudyNum();
        if (studyNum != null) {
            stmt.bindString(18, studyNum);
        }
 
        String recommendation = entity.getRecommendation();
        if (recommendation != null) {
            stmt.bindString(19, recommendation);
        }
 
        String onSaleTime = entity.getOnSaleTime();
        if (onSaleTime != null) {
            stmt.bindString(20, onSaleTime);
        }
 
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(21, translator);
        }
 
        String doubanScore = entity.getDoubanScore();
        if (doubanScore != null) {
            stmt.bindString(22, doubanScore);
        }
 
        String wordNumber = entity.getWordNumber();
        if (wordNumber != null) {
            stmt.bindString(23, wordNumber);
        }
 
        String readLength = entity.getReadLength();
        if (readLength != null) {
            stmt.bindString(24, readLength);
        }
        // Parameters 25 to 29 are the five consecutive int columns with ordinals 24 to 28, bound
        // without null checks because primitives cannot be null.
        stmt.bindLong(25, entity.getCatalogNum());
        stmt.bindLong(26, entity.getCatalogProgressState());
        stmt.bindLong(27, entity.getTrialToCatalog());
        stmt.bindLong(28, entity.getSaleSetting());
        stmt.bindLong(29, entity.getVipSaleSetting());
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(30, price);
        }
        stmt.bindLong(31, entity.getUpdateTime());
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(32, oid);
        }
 
        String bookDirPath = entity.getBookDirPath();
        if (bookDirPath != null) {
            stmt.bindString(33, bookDirPath);
        }
 
        String ebookPath = entity.getEbookPath();
        if (ebookPath != null) {
            stmt.bindString(34, ebookPath);
        }
 
        String vipPrice = entity.getVipPrice();
        if (vipPrice != null) {
            stmt.bindString(35, vipPrice);
        }
 
        String displayTeacherName = entity.getDisplayTeacherName();
        if (displayTeacherName != null) {
            stmt.bindString(36, displayTeacherName);
        }
        stmt.bindLong(37, entity.getUpdateCatalogNum());
        // The boolean becomes 1L for true and 0L for false, matching the INTEGER NOT NULL column
        // that readEntity later compares against zero.
        stmt.bindLong(38, entity.getTrialAllow() ? 1L: 0L);
        stmt.bindLong(39, entity.getAudioType());
 
        String explainer = entity.getExplainer();
        if (explainer != null) {
            stmt.bindString(40, explainer);
        }
        // Parameter 41 is the last one, the isAllPhoto ordinal 40 plus one, which closes the
        // 41-column list in createTable.
        stmt.bindLong(41, entity.getIsAllPhoto() ? 1L: 0L);
    }

    /**
     * Same binding sequence as the DatabaseStatement overload, but written against Android's
     * SQLiteStatement. Which overload runs depends on the statement type the base class holds, so
     * any change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        // The same reset as in the other overload, needed for the same reason: skipped null fields
        // must not inherit a previous entity's values.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getMediumId());
        stmt.bindLong(4, entity.getMediumType());
        stmt.bindLong(5, entity.getResType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }
 
        String coverBackgroundUrl = entity.getCoverBackgroundUrl();
        if (coverBackgroundUrl != null) {
            stmt.bindString(8, coverBackgroundUrl);
        }
 
        String coverBackgroundUrlBright = entity.getCoverBackgroundUrlBright();
        if (coverBackgroundUrlBright != null) {
            stmt.bindString(9, coverBackgroundUrlBright);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
        stmt.bindLong(11, entity.getPeriodNum());
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(12, resUrl);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(14, author);
        }
 
        String authorTypeName = entity.getAuthorTypeName();
        if (authorTypeName != null) {
            stmt.bindString(15, authorTypeName);
        }
 
        String press = entity.getPress();
        if (press != null) {
            stmt.bindString(16, press);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(17, introduction);
        }
 
        String studyNum = entity.getStudyNum();
        if (studyNum != null) {
            stmt.bindString(18, studyNum);
        }
 
        String recommendation = entity.getRecommendation();
        if (recommendation != null) {
            stmt.bindString(19, recommendation);
        }
 
        String onSaleTime = entity.getOnSaleTime();
        if (onSaleTime != null) {
            stmt.bindString(20, onSaleTime);
        }
 
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(21, translator);
        }
 
        String doubanScore = entity.getDoubanScore();
        if (doubanScore != null) {
            stmt.bindString(22, doubanScore);
        }
 
        String wordNumber = entity.getWordNumber();
        if (wordNumber != null) {
            stmt.bindString(23, wordNumber);
        }
 
        String readLength = entity.getReadLength();
        if (readLength != null) {
            stmt.bindString(24, readLength);
        }
        stmt.bindLong(25, entity.getCatalogNum());
        stmt.bindLong(26, entity.getCatalogProgressState());
        stmt.bindLong(27, entity.getTrialToCatalog());
        stmt.bindLong(28, entity.getSaleSetting());
        stmt.bindLong(29, entity.getVipSaleSetting());
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(30, price);
        }
        stmt.bindLong(31, entity.getUpdateTime());
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(32, oid);
        }
 
        String bookDirPath = entity.getBookDirPath();
        if (bookDirPath != null) {
            stmt.bindString(33, bookDirPath);
        }
 
        String ebookPath = entity.getEbookPath();
        if (ebookPath != null) {
            stmt.bindString(34, ebookPath);
        }
 
        String vipPrice = entity.getVipPrice();
        if (vipPrice != null) {
            stmt.bindString(35, vipPrice);
        }
 
        String displayTeacherName = entity.getDisplayTeacherName();
        if (displayTeacherName != null) {
            stmt.bindString(36, displayTeacherName);
        }
        stmt.bindLong(37, entity.getUpdateCatalogNum());
        // Booleans are encoded as 1L or 0L here too, so both overloads store identical values.
        stmt.bindLong(38, entity.getTrialAllow() ? 1L: 0L);
        stmt.bindLong(39, entity.getAudioType());
 
        String explainer = entity.getExplainer();
        if (explainer != null) {
            stmt.bindString(40, explainer);
        }
        // Final parameter, 41, matching the last column in createTable.
        stmt.bindLong(41, entity.getIsAllPhoto() ? 1L: 0L);
    }

    /**
     * offset is the cursor index of this entity's first column, which lets Book columns start
     * after other columns in the same row. The key is column offset+0 and comes back null when the
     * column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Builds a new Book from cursor columns offset+0 through offset+40, passing arguments in
        // ordinal order. Nullable columns are checked with isNull and become null, while NOT NULL
        // columns are read directly, relying on the table constraint. The two boolean columns
        // become true for any nonzero value, so a stored 1 gives true and 0 gives false.
        Book entity = new Book( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookId
            cursor.getLong(offset + 2), // mediumId
            cursor.getInt(offset + 3), // mediumType
            cursor.getInt(offset + 4), // resType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coverUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverBackgroundUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coverBackgroundUrlBright
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.getInt(offset + 10), // periodNum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // resUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // author
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // authorTypeName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // press
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // introduction
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // studyNum
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // recommendation
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // onSaleTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // translator
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // doubanScore
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // wordNumber
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // readLength
            cursor.getInt(offset + 24), // catalogNum
            cursor.getInt(offset + 25), // catalogProgressState
            cursor.getInt(offset + 26), // trialToCatalog
            cursor.getInt(offset + 27), // saleSetting
            cursor.getInt(offset + 28), // vipSaleSetting
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // price
            cursor.getLong(offset + 30), // updateTime
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // oid
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // bookDirPath
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // ebookPath
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // vipPrice
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // displayTeacherName
            cursor.getInt(offset + 36), // updateCatalogNum
            cursor.getShort(offset + 37) != 0, // trialAllow
            cursor.getInt(offset + 38), // audioType
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // explainer
            cursor.getShort(offset + 40) != 0 // isAllPhoto
        );
        // Returns a new object on every call. Any caching or identity tracking is left to the base
        // class.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Book from the row at the same offsets as the
     * constructing overload. This lets an object already held elsewhere be refreshed in place
     * instead of replaced.
     */
    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // The id is set from the row too, so after this call the entity's key matches the row it
        // was read from.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setMediumId(cursor.getLong(offset + 2));
        entity.setMediumType(cursor.getInt(offset + 3));
        entity.setResType(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverBackgroundUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCoverBackgroundUrlBright(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPeriodNum(cursor.getInt(offset + 10));
        entity.setResUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAuthor(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAuthorTypeName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIntroduction(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStudyNum(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRecommendation(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOnSaleTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTranslator(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDoubanScore(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWordNumber(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setReadLength(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCatalogNum(cursor.getInt(offset + 24));
        entity.setCatalogProgressState(cursor.getInt(offset + 25));
        entity.setTrialToCatalog(cursor.getInt(offset + 26));
        entity.setSaleSetting(cursor.getInt(offset + 27));
        entity.setVipSaleSetting(cursor.getInt(offset + 28));
        entity.setPrice(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setUpdateTime(cursor.getLong(offset + 30));
        entity.setOid(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setBookDirPath(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setEbookPath(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setVipPrice(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setDisplayTeacherName(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setUpdateCatalogNum(cursor.getInt(offset + 36));
        // Same boolean decoding as the constructor path: a short read compared with zero.
        entity.setTrialAllow(cursor.getShort(offset + 37) != 0);
        entity.setAudioType(cursor.getInt(offset + 38));
        entity.setExplainer(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        // Last column, offset+40. Any new column must also be added here, or refreshed entities
        // would keep stale values for it.
        entity.setIsAllPhoto(cursor.getShort(offset + 40) != 0);
     }
    
    /**
     * Called by the base class after an insert with the rowid SQLite returned. Because _id is an
     * INTEGER PRIMARY KEY, rowid and _id are the same value. For example, a new entity with a null
     * id inserted as row 42 gets id 42, so later updates bind 42 at parameter 1 and reach the same
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Book entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-tolerant: returns null for a null entity and also for an entity whose id is still
     * unset.
     */
    @Override
    public Long getKey(Book entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already has an id, meaning it was inserted or loaded. Unlike
     * getKey, it calls entity.getId() directly and so expects a non-null argument.
     */
    @Override
    public boolean hasKey(Book entity) {
        return entity.getId() != null;
    }

    /**
     * Always true, declaring Book objects updatable to the base class. This fits
     * updateKeyAfterInsert and the in-place readEntity, which both write into existing objects.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
