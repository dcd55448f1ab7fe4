/*
 * Opens the app's greenDAO database and migrates older schemas without dropping data. An upgrade
 * from any version below 24 adds the four coded-comment tables, and any other upgrade only logs
 * the version change. The true flag on each createTable skips a table that already exists instead
 * of failing.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.ralveto.android.ackerblick.dao.CodedCommentDao;
import de.ralveto.android.ackerblick.dao.CodedCommentGroupDao;
import de.ralveto.android.ackerblick.dao.CodedCommentListValueDao;
import de.ralveto.android.ackerblick.dao.CommentAllocationDao;
import de.ralveto.android.ackerblick.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper
{

	public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
	{
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion)
	{
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
		// Comment tables were added with schema version 24
		if (oldVersion < 24)
		{
			CodedCommentGroupDao.createTable(db, true);
			CodedCommentDao.createTable(db, true);
			CodedCommentListValueDao.createTable(db, true);
			CommentAllocationDao.createTable(db, true);
		}
	}

}
