/*
 * Robolectric tests of the home tab's capture flow against PlayerServer, which runs on 127.0.0.1.
 * Before each test, two small files for video 76979871 go into a temporary folder, the server
 * starts on a free port, and the vimeo.player system property is set to its address. AsyncTasks
 * run inline, so a config fetch finishes before idle() returns. The tests cover search, capturing
 * a video's links, failed captures, and enqueueing downloads, including which file names
 * downloadVideo accepts.
 */
package net.garranix.hdtub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import vimeo.standin.PlayerServer;

public class VimeoFragmentTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PlayerServer server;

    @Before
    public void startPlayerServer() throws Exception {
        // The folder name is the video id, and each file name gives width x height, which
        // PlayerServer lists as one entry.
        File video = folder.newFolder("76979871");
        Files.write(new File(video, "640x360.mp4").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(video, "1280x720.mp4").toPath(), new byte[] {4, 5, 6});
        // Port 0 lets the system pick a free port, and getAddress reports the one chosen.
        server = new PlayerServer(0, folder.getRoot());
        System.setProperty("vimeo.player", server.getAddress());
        // AsyncTask work runs on the calling thread, so results are in place by the time openVideo
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopPlayerServer() {
        // Cleared so that a later test does not reach a stopped server.
        System.clearProperty("vimeo.player");
        server.stop();
    }

    @Test
    public void searchLoadsResultsOnHomeTabAndUnbindsDownload() throws Exception {
        launch();
        // With Rated set, download taps skip the rating request.
        setRated();
        // An empty list of resolutions leaves a download tap nothing to offer.
        activity.setResolutions(new java.util.ArrayList<Resolution>());
        SearchView searchView = (SearchView) menu().findItem(R.id.action_search).getActionView();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the keyboard and moving to the folder tab first lets the test see the search
        // hide the keyboard and return to the home tab.
        keyboard.showSoftInput(searchView, 0);
        selectTab(1);

        // Passing true submits the query.
        searchView.setQuery("cats & dogs", true);
        idle();
        // The query is percent-encoded: a space becomes %20 and & becomes %26.
        assertEquals("https://vimeo.com/search/page:1/sort:relevance?q=cats%20%26%20dogs",
                shadowOf(MainActivity.videoView).getLastLoadedUrl());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // A search results page has no captured video, so download only shows a toast.
        tapDownload();
        assertEquals("Please choose Video first.", latestToast());
    }

    /** Opens a video's page and plays the web engine's part; the config fetch runs inline. */
    private void openVideo(String id) {
        // Reset so that a toast from an earlier openVideo does not count for this one.
        ShadowToast.reset();
        MainActivity.videoView.loadUrl("https://vimeo.com/" + id);
        // The shadow WebView runs no page script, so the test calls the client's onLoadResource
        // with a player script url itself, which starts the config fetch.
        shadowOf(MainActivity.videoView).getWebViewClient()
                .onLoadResource(MainActivity.videoView, "https://f.vimeocdn.com/p/player.js");
        idle();
    }

    /** Opens video 76979871's page and the list of its captured links. */
    private ListView captureAndOpenResolutions() throws Exception {
        launch();
        setRated();
        openVideo("76979871");
        // This toast shows that the config was fetched and read before the tap.
        assertEquals("Link captured please press download button to download file.", latestToast());
        tapDownload();
        // The download tap opens a dialog holding the list of captured files.
        return (ListView) latestDialog().findViewById(R.id.list_resolution);
    }

    @Test
    public void captureListsEachFileOfTheVideo() throws Exception {
        ListView list = captureAndOpenResolutions();
        Dialog dialog = latestDialog();
        assertEquals(2, list.getAdapter().getCount());
        // Labels are height x width, the reverse of the file names: 640x360.mp4 gives 360x640.
        // They are compared as sets because the folder listing fixes no order.
        assertEquals(new HashSet<String>(Arrays.asList("360x640", "720x1280")), new HashSet<String>(Arrays.asList(
                ((Resolution) list.getAdapter().getItem(0)).getLabel(),
                ((Resolution) list.getAdapter().getItem(1)).getLabel())));

        dialog.findViewById(R.id.cancel_download).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedCaptureOffersNoLinksOfTheVideoBefore() throws Exception {
        captureAndOpenResolutions();
        latestDialog().dismiss();
        // A one-slot array, so the lambda, which can only capture effectively final locals, reads
        // the body set for each round.
        final String[] config = new String[1];
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = config[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        // The player server down, a body that is no JSON, a config with no files: none may offer the earlier links.
        String[] configs = {null, "not json", "{\"request\":{}}"};
        for (int i = 0; i < configs.length; i++) {
            // Round 0 stops the player server, so the fetch cannot connect. Rounds 1 and 2 point
            // the property at the second server, which answers with that round's body.
            if (i == 0) server.stop();
            else System.setProperty("vimeo.player", "http://127.0.0.1:" + broken.getAddress().getPort());
            config[0] = configs[i];
            // Each round uses a new id (10, 11, 12), so no round can fall back on the video
            // captured before.
            openVideo("1" + i);
            // No capture toast may appear; the round's config doubles as the assertion message.
            assertNull(configs[i], latestToast());
            tapDownload();
            // The links of 76979871 must not still be offered after the failed capture.
            assertEquals("Please choose Video first.", latestToast());
        }
        broken.stop(0);
    }

    @Test
    public void downloadEnqueuesTheChosenFileIntoDownloadAll() throws Exception {
        ListView list = captureAndOpenResolutions();
        Resolution chosen = (Resolution) list.getAdapter().getItem(1);
        // Chooses the second row, then confirms the download in the dialog that follows.
        list.performItemClick(null, 1, 1);
        idle();
        click((AlertDialog) latestDialog(), DialogInterface.BUTTON_POSITIVE);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse(chosen.getUrl()), shadowOf(request).getUri());
        // The file is saved on external storage as DownloadAll/<videoId>_<label>.mp4, for example
        // 76979871_360x640.mp4 for the 640x360 file.
        File expected = new File(Environment.getExternalStorageDirectory(), "DownloadAll/" + chosen.getName() + ".mp4");
        assertEquals(Uri.fromFile(expected), shadowOf(request).getDestination());
        assertEquals("Downloading video! Please wait for a moment!", latestToast());
    }

    @Test
    public void downloadRefusesNamesOutsideTheFolder() {
        launch();
        // A name containing .. would leave DownloadAll, so no request is enqueued.
        activity.downloadVideo("http://127.0.0.1/video.3gp", "../escape");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
        // The extension comes from the url's path with the query ignored, so ?x=1 still gives
        // clip.3gp.
        activity.downloadVideo("http://127.0.0.1/video.3gp?x=1", "clip");
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getDestination().toString().endsWith("/DownloadAll/clip.3gp"));
        // A url path with no extension gives a file name with none, just live.
        activity.downloadVideo("http://127.0.0.1/stream", "live");
        assertTrue(shadowOf(shadowOf(manager).getRequest(1)).getDestination().toString().endsWith("/DownloadAll/live"));
    }
}
