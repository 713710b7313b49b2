/*
 * Static helpers over system services: one reports whether an active network is connected, and the
 * other hides the soft keyboard for a view's window.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    /**
     * Ads are shown only while a network connection is up.
     */
    public static boolean shouldShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that case counts as no
        // connection, so ads are not shown.
        return network != null && network.isConnected();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the window that holds view; with flags 0 the hide
        // is not limited to keyboards that were shown implicitly.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
