/*
 * Declares upload progress, success and failure methods that page JavaScript can call through
 * JavascriptInterface.
 */
package app.webview;

import android.webkit.JavascriptInterface;

public interface UploadCallback {
    @JavascriptInterface
    void onUploadProgressChanged(int progress);

    @JavascriptInterface
    void onUploadSuccess();

    @JavascriptInterface
    void onUploadFailed(String message);
}
