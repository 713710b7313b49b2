/*
 * Reacts to a DownloadManager completion broadcast. It looks up the download by the id in the
 * intent, and only when the status is successful does it append an entry for the local file to the
 * list it was given. It then asks the activity's folder fragment to redraw. redraw only notifies
 * that fragment's adapter, so the new row appears only if videos is the list that adapter holds.
 */
package net.garranix.hdtub;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/*Adds each finished download to the folder tab's list.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
	private MainActivity activity;
	private ArrayList<VideoEntry> videos;

	public DownloadCompleteReceiver(MainActivity activity, ArrayList<VideoEntry> videos) {
		this.activity = activity;
		this.videos = videos;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		// An empty cursor, a failed download and an unfinished download all skip the update; the
		// cursor is closed in every case.
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
				== DownloadManager.STATUS_SUCCESSFUL) {
			// COLUMN_LOCAL_URI holds a file uri, and getPath drops the scheme to leave the file
			// system path that entryFor needs.
			String path = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
			videos.add(VideoFolderFragment.entryFor(new File(path)));
			activity.getVideoFolderFragment().redraw();
		}
		cursor.close();
	}
}
