/*
 * Stand-in for an outside SDK's video web view, which can't be had here. The app calls only
 * WebView's own members on it, so it is a plain WebView that a layout can inflate.
 */
package app.dailymotion.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
