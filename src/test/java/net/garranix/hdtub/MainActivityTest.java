/*
 * Robolectric tests of the main screen as it launches. They cover the tab titles and pager
 * fragments, the web view's start page, the action-bar menu that swaps items with the tab, the ad
 * banner and how it is hidden without a network, and the Back, exit and rating dialogs. Each test
 * launches a fresh activity through AppTest and runs the main looper before asserting.
 */
package net.garranix.hdtub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.d_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTabsWebViewMenusAndAd() throws Exception {
        launch();
        // The strip's first child holds the tab titles as TextViews, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pagertabstrip)).getChildAt(0);
        assertEquals("HOME", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("DOWNLOADS", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertTrue(((app.rating.TabPagerAdapter) pager.getAdapter()).getItem(0) instanceof VimeoFragment);
        assertTrue(((app.rating.TabPagerAdapter) pager.getAdapter()).getItem(1) instanceof VideoFolderFragment);
        // videoView is a static field of MainActivity, and its shadow records the last url loaded
        // into it.
        assertEquals("http://www.vimeo.com/", shadowOf(MainActivity.videoView).getLastLoadedUrl());
        assertTrue(menu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        assertNotNull(menu().findItem(R.id.action_down));

        // A tab switch must rebuild the menu: on the folder tab markall replaces the download
        // item, and switching back restores it.
        selectTab(1);
        assertNotNull(menu().findItem(R.id.markall));
        assertNull(menu().findItem(R.id.action_down));
        selectTab(0);
        assertNotNull(menu().findItem(R.id.action_down));
        assertNull(menu().findItem(R.id.markall));

        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.layout_ad);
        // With a network up, the ad layout holds a d_2 view as its first child after startup.
        assertTrue(ad.getChildAt(0) instanceof d_2);
    }

    @Test
    public void startWithoutNetworkHidesAd() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before launch, so no active network is in place when the activity builds its screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ad).getVisibility());
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backGoesBackInWebViewElseAsksToExit() {
        launch();
        // With canGoBack true, Back steps the web view back once and opens no dialog.
        shadowOf(MainActivity.videoView).setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowOf(MainActivity.videoView).getGoBackInvocations());
        assertNull(latestDialog());

        // With canGoBack false, Back asks whether to close the app instead.
        shadowOf(MainActivity.videoView).setCanGoBack(false);
        pressBack();
        AlertDialog exit = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.info_close_app), shadowOf(exit).getMessage().toString());
        // The negative exit button opens the developer's page through ACTION_VIEW and leaves the
        // activity running. The same dialog object is clicked again below.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        Intent developerPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developerPage.getAction());
        assertTrue(developerPage.getDataString().contains("developer?id="));
        assertFalse(activity.isFinishing());

        // The positive exit button leads on to the rate dialog, and declining that dialog finishes
        // the activity.
        click(exit, DialogInterface.BUTTON_POSITIVE);
        AlertDialog rate = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.descript_rate), shadowOf(rate).getMessage().toString());
        click(rate, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogPositiveOpensStoreAndFinishes() {
        launch();
        // Called directly rather than reached through Back.
        activity.showRateOtherAppDialog();
        click((AlertDialog) latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstDownloadTapAsksForRatingThenAsksForVideo() throws Exception {
        launch();
        // No Rated preference has been set, so the first download tap asks for a rating instead of
        // downloading.
        tapDownload();
        AlertDialog rate = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.descript_), shadowOf(rate).getMessage().toString());
        rate.dismiss();

        // The second tap shows no rating request and, with no video captured, only shows a toast.
        // The latest dialog is still the dismissed rate dialog, so isShowing is false.
        tapDownload();
        assertEquals("Please choose Video first.", latestToast());
        assertFalse(latestDialog().isShowing());
    }
}
