/*
 * Builds a greenDAO session for three entity types: audio break points, books and book chapters.
 * The constructor clones each DaoConfig from the shared map so the identity-scope caches belong to
 * this session, then sets their scope type. It then creates each DAO on its config and registers
 * it under its entity class, which lets the base session's generic entity calls find it.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final AudioBreakPointDao audioBreakPointDao;
    private final DaoConfig  audioBreakPointDaoConfig;
    private final BookDao    bookDao;
    private final DaoConfig  bookDaoConfig;
    private final BookChapterDao bookChapterDao;
    private final DaoConfig  bookChapterDaoConfig;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // The map must hold entries for all three DAO classes; if one is missing, get returns null
        // and the clone call throws.
        audioBreakPointDaoConfig = daoConfigMap.get(AudioBreakPointDao.class).clone();
        audioBreakPointDaoConfig.initIdentityScope(type);

        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        bookChapterDaoConfig = daoConfigMap.get(BookChapterDao.class).clone();
        bookChapterDaoConfig.initIdentityScope(type);

        audioBreakPointDao = new AudioBreakPointDao(audioBreakPointDaoConfig, this);
        bookDao = new BookDao(bookDaoConfig, this);
        bookChapterDao = new BookChapterDao(bookChapterDaoConfig, this);

        registerDao(AudioBreakPoint.class, audioBreakPointDao);
        registerDao(Book.class, bookDao);
        registerDao(BookChapter.class, bookChapterDao);
    }
    
    /**
     * Empties the identity-scope caches of all three DAOs so later loads build new objects instead
     * of returning cached ones.
     */
    public void clear() {
        audioBreakPointDaoConfig.clearIdentityScope();
        bookDaoConfig.clearIdentityScope();
        bookChapterDaoConfig.clearIdentityScope();
    }

    public AudioBreakPointDao getAudioBreakPointDao() {
        return audioBreakPointDao;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public BookChapterDao getBookChapterDao() {
        return bookChapterDao;
    }

}
