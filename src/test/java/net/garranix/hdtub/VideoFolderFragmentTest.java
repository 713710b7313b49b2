/*
 * Robolectric tests of the downloads tab against real files. Before each test, three files go into
 * DownloadAll on the emulated external storage, the activity launches, and the second tab is
 * selected. Rows are built through the ListView's adapter with getView, so each helper call makes
 * a fresh row that shows the data at that moment. The tests cover listing and refreshing, marking,
 * deleting, the download-complete broadcast, and playing a row.
 */
package net.garranix.hdtub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class VideoFolderFragmentTest extends AppTest {
    private File folder;

    @Before
    public void fillDownloadAll() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "DownloadAll");
        folder.mkdirs();
        new File(folder, "a.mp4").createNewFile();
        new File(folder, "b.3gp").createNewFile();
        // notes.txt has no video suffix, so only two rows are expected.
        new File(folder, "notes.txt").createNewFile();
        // The files exist before launch, so the first folder query already finds them.
        launch();
        selectTab(1);
    }

    private ListAdapter list() {
        // The fragment's view is the ListView itself, as onCreateView returns it.
        return ((ListView) activity.getVideoFolderFragment().getView()).getAdapter();
    }

    private View row(int position) {
        // With a null convertView the adapter builds a new row on each call, so no stale view is
        // read.
        return list().getView(position, null, null);
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.fileManagerFileName)).getText().toString();
    }

    private CheckedTextView checkBox(int position) {
        return (CheckedTextView) row(position).findViewById(R.id.fileManagerFileMarkCheckBox);
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list().getCount(); i++)
            names.append(name(i)).append(' ');
        return names.toString();
    }

    @Test
    public void listsVideosAndRefreshPicksUpNewOnes() throws Exception {
        assertEquals(2, list().getCount());
        // Order is not asserted, since listFiles fixes none.
        assertTrue(names().contains("a.mp4") && names().contains("b.3gp"));

        new File(folder, "c.avi").createNewFile();
        // Refresh rereads the folder, so a file made after launch appears.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(3, list().getCount());
        assertTrue(names().contains("c.avi"));
    }

    @Test
    public void markAllUnmarkAllAndRowToggle() {
        shadowOf(activity).clickMenuItem(R.id.markall);
        assertTrue(checkBox(0).isChecked() && checkBox(1).isChecked());
        shadowOf(activity).clickMenuItem(R.id.unmarkall);
        assertFalse(checkBox(0).isChecked() || checkBox(1).isChecked());

        // The click reaches the data, since checkBox(1) builds a new row to read the result; only
        // that video becomes marked.
        checkBox(1).performClick();
        assertFalse(checkBox(0).isChecked());
        assertTrue(checkBox(1).isChecked());
    }

    @Test
    public void deleteRemovesCheckedFilesOnly() {
        // With nothing marked, delete shows a toast instead of asking.
        shadowOf(activity).clickMenuItem(R.id.delete);
        assertEquals("No item selected", latestToast());

        // Names are read before deleting, because positions shift afterwards.
        String checked = name(0);
        String kept = name(1);
        checkBox(0).performClick();
        shadowOf(activity).clickMenuItem(R.id.delete);
        click((AlertDialog) latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, checked).exists());
        assertTrue(new File(folder, kept).exists());
        // names() ends each name with a space, so one kept row reads as "name ".
        assertEquals(kept + " ", names());
    }

    private void finishDownload(String name, int status) throws Exception {
        activity.downloadVideo("http://127.0.0.1/video/1/640x360.mp4", name);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The test takes the request count minus 1 as the id of the request just enqueued.
        long id = shadowOf(manager).getRequestCount() - 1;
        // The download shadow writes no file, so the test makes the file the receiver will list.
        new File(folder, name + ".mp4").createNewFile();
        // The status is set before the broadcast because the receiver reads it back through a
        // query.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test
    public void finishedDownloadShowsInFolderAndFailedOneDoesNot() throws Exception {
        // A failed download adds no row even though its file is on disk; a successful one then
        // adds exactly one.
        finishDownload("broken", DownloadManager.STATUS_FAILED);
        assertEquals(2, list().getCount());
        finishDownload("fresh", DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(3, list().getCount());
        assertTrue(names().contains("fresh.mp4"));
    }

    @Test
    public void tapPlaysTheVideo() {
        String path = new File(folder, name(0)).getPath();
        // Tapping the row starts StreamVideo with the file's path in the video_url extra.
        row(0).findViewById(R.id.layout_video_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("video_url"));

        // The captured intent then launches the player, which must load that same path.
        StreamVideo player = Robolectric.buildActivity(StreamVideo.class, intent).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoPath());
    }
}
