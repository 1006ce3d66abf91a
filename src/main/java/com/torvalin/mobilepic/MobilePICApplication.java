package com.torvalin.mobilepic;

import android.app.Application;

import com.torvalin.mobilepic.database.DaoSession;
import com.torvalin.mobilepic.database.ImageDatabaseHelper;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * The Application named in the manifest. It opens the images database once and keeps the greenDAO
 * session that every screen reaches through BaseActivity.getImageDao.
 */
public class MobilePICApplication extends Application {

    private static MobilePICApplication instance;

    private DaoSession daoSession;

    /**
     * The running application, for helpers that have no context of their own. Null before onCreate.
     */
    public static MobilePICApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        daoSession = new DaoSession(new StandardDatabase(new ImageDatabaseHelper(this).getWritableDatabase()));
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
