/*
 * Returns the WebView's current URL when invoked as a no-argument Kotlin function. Every kind
 * value, 0 or any other, reaches the same getUrl call.
 */
package app.webview;

import android.webkit.WebView;

public final class WebViewContext implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final WebView webView;

    public WebViewContext(WebView webView, int kind) {
        this.kind = kind;
        this.webView = webView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.webView.getUrl();
            default:
                return this.webView.getUrl();
        }
    }
}
