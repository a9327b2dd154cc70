/*
 * Stands in for WebView's static debugging switch in tests that enable this shadow; the field
 * stays null until the first call and is overwritten on each.
 */
package app.webview;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps what was last asked of WebView.setWebContentsDebuggingEnabled. */
@Implements(WebView.class)
public class DebuggingShadowWebView extends ShadowWebView {
    static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}
