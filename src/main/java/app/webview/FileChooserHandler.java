/*
 * Answers a WebView file chooser request. The page's value callback is first stored in shared
 * Compose state. If read permission is already held, the file picker is launched with the
 * configured MIME types. Otherwise a permission request is launched instead. Both branches report
 * true, and this class never completes the stored callback itself.
 */
package app.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function3;

import permission.PermissionUtils;

import upload.FileUploadUtils;

public final class FileChooserHandler implements Function3<Object, Object, Object, Object> {
    public final Context context;
    public final ActivityResultLauncher fileChooserLauncher;
    public final MutableState filePathCallback;
    public final String[] mimeTypes;
    public final ActivityResultLauncher permissionLauncher;

    public FileChooserHandler(
            ActivityResultLauncher permissionLauncher,
            Context context,
            WebViewSettings webViewSettings,
            String[] mimeTypes,
            ActivityResultLauncher fileChooserLauncher,
            MutableState filePathCallback
    ) {

        this.permissionLauncher = permissionLauncher;
        this.context = context;
        this.mimeTypes = mimeTypes;
        this.fileChooserLauncher = fileChooserLauncher;
        this.filePathCallback = filePathCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        WebView webView = (WebView) obj;
        ValueCallback valueCallback = (ValueCallback) obj2;
        WebChromeClient.FileChooserParams fileParams = (WebChromeClient.FileChooserParams) obj3;
        // The callback is stored before any check, so it is already in place whichever launcher
        // runs next.
        this.filePathCallback.setValue(valueCallback);

        Context context = this.context;
        boolean granted = false;
        // On API 33 (TIRAMISU) and later, all three granular media permissions must be granted. If
        // any one is missing, the code falls through to the legacy check. A result of 0 is
        // PERMISSION_GRANTED.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            granted = PermissionUtils.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") == 0
                    && PermissionUtils.checkSelfPermission(context, "android.permission.READ_MEDIA_VIDEO") == 0
                    && PermissionUtils.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO") == 0;
        }
        // Legacy storage access also counts as granted on newer versions
        if (!granted) {
            granted = PermissionUtils.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0;
        }

        if (granted) {
            String[] mimeTypes = this.mimeTypes;
            // The picker is filtered by the MIME type array given at construction.
            FileUploadUtils.launch(this.fileChooserLauncher, mimeTypes);
            return Boolean.TRUE;
        }

        ActivityResultLauncher launcher = this.permissionLauncher;
        // The request depends on the API level: the three media permissions on API 33 and above,
        // or the single storage permission below it.
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            launcher.launch(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"});
        } else {
            launcher.launch(new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        }
        // Returns true here as well, just as it does after launching the picker.
        return Boolean.TRUE;
    }
}
