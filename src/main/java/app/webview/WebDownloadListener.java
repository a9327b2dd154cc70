/*
 * Turns WebView download requests into managed downloads. It reads the target folder and optional
 * notifier from the settings, then reports the start. Next it derives a file name from the URL and
 * Content-Disposition, and creates a holder. Finally it attaches a status listener and asks the
 * holder to reload if needed.
 */
package app.webview;

import android.util.Log;
import android.webkit.DownloadListener;

import app.download.DownloadHolder;
import app.download.DownloadManager;
import app.download.DownloadUtils;

import com.blankj.utilcode.util.LogUtils;

import bridge.DownloadNotifier;

import kotlin.text.StringsKt;


public final class WebDownloadListener implements DownloadListener {
    public final WebViewSettings settings;

    public WebDownloadListener(WebViewSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {



        // A null URL is dropped without notifying anyone.
        if (url == null) {
            return;
        }

        String downloadFolder = settings.getDownloadFolder();
        DownloadNotifier downloadNotifier = settings.getWebDownloadCallback();

        // An empty folder is logged and reported as a failure, and notifyStarted is never called
        // in that case.
        if (downloadFolder.length() == 0) {
            if (!StringsKt.isBlank("BaseWebView")) {
                // Any error thrown while logging is swallowed, so the failure still reaches the
                // notifier.
                try {
                    LogUtils.log(Log.ERROR, "BaseWebView", new Object[]{new Object[]{"downloadFolder is empty"}});
                } catch (Throwable e) {
                }
            }
            if (downloadNotifier != null) {
                downloadNotifier.notifyFailed(new Exception("downloadFolder is empty"));
            }
            return;
        }

        if (downloadNotifier != null) {
            downloadNotifier.notifyStarted(url);
        }

        String fileName = DownloadUtils.Companion.parseFileName(url, contentDisposition);

        DownloadHolder downloadHolder = DownloadManager.create(url, downloadFolder, fileName);
        // When no holder is created, the notifier has already heard "started" but gets no further
        // status from this method.
        if (downloadHolder == null) return;
        downloadHolder.getListeners().getValue().add(new DownloadStatusListener(url, this, downloadHolder));

        DownloadHolder.Companion.reloadIfNeeded(downloadHolder);
    }
}
