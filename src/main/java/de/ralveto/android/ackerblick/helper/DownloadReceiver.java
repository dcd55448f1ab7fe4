/*
 * Handles a download broadcast by scanning every DownloadManager entry for one whose id matches
 * the id Prefs stores under that entry's description, which serves as the target file name. Only
 * the first match is handled. Its stored id is reset to -1, a successful download is moved into
 * the external maps directory under that name, a failed one has its partial file deleted, and
 * other states show a toast. Entries with no match are ignored.
 */
package de.ralveto.android.ackerblick.helper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver
{
	private static final String TAG = DownloadReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Prefs prefs = new Prefs(context);

		// An empty query has no id filter, so the cursor covers every download known to the
		// system, not only the one named in the intent.
		DownloadManager.Query downloadQueryObj = new DownloadManager.Query();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = dm.query(downloadQueryObj);

		if (cursor.moveToFirst())
		{
			do
			{
				long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
				String fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
				if (prefs.getDownloadId(fileName) == downloadId)
				{
					// Reset id in prefs
					prefs.setDownloadId(fileName, -1L);

					// Read status
					int dmStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					int dmReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
					String dmUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					// A download that failed before its file was created has no local URI.
					File localFile = dmUri != null ? new File(Uri.parse(dmUri).getPath()) : null;
					switch (dmStatus)
					{
						case DownloadManager.STATUS_SUCCESSFUL:
							if (localFile != null && localFile.exists())
							{
								File mapFile = new File(context.getExternalFilesDir("maps"), fileName);
								// renameTo returns false instead of throwing, so success is judged
								// by whether mapFile exists afterwards.
								localFile.renameTo(mapFile);
								if (mapFile.exists())
								{
									Log.d(TAG, mapFile.toString());
								}
							}
							break;
						case DownloadManager.STATUS_FAILED:
							if (localFile != null && localFile.exists())
							{
								localFile.delete();
							}
							prefs.setDownloadId(fileName, -1L);
							Toast.makeText(
									context,
									"FAILED!\n" + "reason of " + dmReason,
									Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.STATUS_PAUSED:
							Toast.makeText(
									context,
									"PAUSED!\n"
											+ "reason of " + dmReason,
									Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.STATUS_PENDING:
							Toast.makeText(context, "PENDING!", Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.STATUS_RUNNING:
							Toast.makeText(context, "RUNNING!", Toast.LENGTH_LONG).show();
							break;
					}
					// The cursor is closed here because the early return skips the close at the
					// end of the method.
					cursor.close();
					return;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

}
