package de.ralveto.android.ackerblick.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The DaoMaster the app opens its database with (helper/DatabaseHelper). It keeps its
 * newSession(), which scopes identities per session.
 */
public class MyDaoMaster extends DaoMaster {

    public MyDaoMaster(SQLiteDatabase db) {
        super(db);
    }

}
