package net.garranix.hdtub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/* Launches MainActivity as the app starts, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MainActivity activity;

    /** In touch mode, as a user's taps leave it; else the tab strip holds focus and takes Back. */
    MainActivity launch() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The action bar's menu, which MainActivity keeps; it doesn't call super, so Robolectric has none. */
    Menu menu() throws Exception {
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("menu");
        field.setAccessible(true);
        return (Menu) field.get(activity);
    }

    void selectTab(int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
        idle();
    }

    void tapDownload() throws Exception {
        menu().performIdentifierAction(R.id.action_down, 0);
        idle();
    }

    void setRated() {
        activity.getSharedPreferences("pref", MainActivity.MODE_PRIVATE).edit().putString("Rated", "1").commit();
    }

    static void click(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
