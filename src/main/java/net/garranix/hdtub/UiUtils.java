/*
 * Window helpers that add a flag to the activity's window only when asked. They never clear a
 * flag, so passing false leaves any flag set earlier in place.
 */
package net.garranix.hdtub;

import android.app.Activity;
import android.view.WindowManager;

public class UiUtils {

    /**
     * Hardware acceleration, which the web view needs to play video.
     */
    public static void setupWindow(Activity activity, boolean accelerated) {
        if (accelerated) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    public static void setupScreen(Activity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
