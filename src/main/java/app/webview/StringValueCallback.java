/*
 * Casts each received value to String and then only touches the client's webViewState. A
 * non-string value throws ClassCastException.
 */
package app.webview;

import android.webkit.ValueCallback;

public final class StringValueCallback implements ValueCallback {
    public final CustomWebViewClient client;

    public StringValueCallback(CustomWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String value = (String) obj;
        this.client.webViewState.getClass();
    }
}
