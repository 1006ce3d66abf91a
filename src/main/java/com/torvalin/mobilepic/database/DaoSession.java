package com.torvalin.mobilepic.database;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of the images table, in greenDAO's generated style. It runs on the database that
 * ImageDatabaseHelper opens, so the schema stays ImageTable's.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig imageDaoConfig;

    private final ImageDao imageDao;

    public DaoSession(Database db) {
        super(db);

        imageDaoConfig = new DaoConfig(db, ImageDao.class);
        imageDaoConfig.initIdentityScope(IdentityScopeType.Session);

        imageDao = new ImageDao(imageDaoConfig, this);

        registerDao(Image.class, imageDao);
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

}
