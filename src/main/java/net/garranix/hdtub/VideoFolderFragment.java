/*
 * Shows the video files of the DownloadAll folder on external storage in a ListView, and lets the
 * user mark, unmark and delete them. A single list object, videos, is shared by the adapter and by
 * every method: queryVideos refills it in place, the mark and delete methods change it, and each
 * then calls redraw to notify the adapter. The adapter exists only after init, which the base
 * class runs once the activity is created, so redraw does nothing before that.
 */
package net.garranix.hdtub;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.ui.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;

/*Lists the videos that downloadVideo saved in the DownloadAll folder, to play, mark and delete.
 */
public class VideoFolderFragment extends BaseFragment {
	/**
	 * Final and only ever cleared, never replaced, so the adapter and any caller holding the list
	 * from queryVideos keep seeing the same object.
	 */
	private final ArrayList<VideoEntry> videos = new ArrayList<VideoEntry>();
	private VideoListAdapter adapter;
	private ListView listView;

	/**
	 * Refills the fragment's own list from the folder and returns it; the list object stays the
	 * same, so whoever holds it sees the change.
	 */
	public ArrayList<VideoEntry> queryVideos(Context context) {
		videos.clear();
		// listFiles gives null when the folder is missing or unreadable, and the list is then left
		// empty.
		File[] files = new File(Environment.getExternalStorageDirectory(), "DownloadAll").listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// The suffix match is case-sensitive, so a.MP4 is skipped; the order is whatever
				// listFiles gives.
				if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi"))
					videos.add(entryFor(file));
			}
		}
		return videos;
	}

	static VideoEntry entryFor(File file) {
		// Only the name and path come from the file; the other fields are null or 0. The thumbnail
		// is decoded from the video right away, and createVideoThumbnail gives null when it cannot
		// read the file.
		return new VideoEntry(file.getName(), file.getPath(), null, null, null, 0,
				ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		return listView;
	}

	@Override
	public void init() {
		// Runs after onCreateView, so listView is set. The cast means this fragment works only
		// inside MainActivity.
		adapter = new VideoListAdapter((MainActivity) getActivity(), getActivity(), videos);
		listView.setAdapter(adapter);
	}

	void redraw() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void loadVideos() {
		queryVideos(getActivity());
		redraw();
	}

	public void selectAll() {
		// Selection is an int flag: 1 marks a video and 0 unmarks it.
		for (VideoEntry video : videos)
			video.setSelected(1);
		redraw();
	}

	public void deselectAll() {
		for (VideoEntry video : videos)
			video.setSelected(0);
		redraw();
	}

	public boolean hasSelectedVideos() {
		for (VideoEntry video : videos)
			if (video.getSelected() == 1)
				return true;
		return false;
	}

	public void deleteSelected() {
		// Walks backwards so that removing index i does not shift the rows still to be visited. A
		// file whose delete fails stays in the list and stays marked.
		for (int i = videos.size() - 1; i >= 0; i--) {
			if (videos.get(i).getSelected() == 1 && new File(videos.get(i).getUrl()).delete())
				videos.remove(i);
		}
		redraw();
	}
}
