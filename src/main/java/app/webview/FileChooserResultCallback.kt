/*
 * Hands the result of a file-picker activity to whichever web page callback is waiting, then
 * clears both callbacks so each pick is answered at most once. On success the multi-file callback
 * is preferred, and the single-Uri callback is answered only when it is absent. Every Uri handed
 * over is first passed to FileUploadUtils.copyFileFromUri, and any result other than RESULT_OK
 * answers each pending callback with null.
 */
package app.webview

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.Utils
import upload.FileUploadUtils

/**
 * 文件选择器结果回调，把选中的文件交给网页的文件选择回调
 */
class FileChooserResultCallback(
    settings: WebViewSettings,
    private val filePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val legacyFilePathCallback: MutableState<ValueCallback<Uri>?>
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val context = Utils.getApp()
            val callback = filePathCallback.value
            val legacyCallback = legacyFilePathCallback.value
            val data = result.data
            if (callback != null) {
                val uris = when {
                    data?.clipData != null -> {
                        // Clip data is checked first because a multi-select result carries its
                        // Uris there; for example, three picked files give an array of three Uris
                        // in clip item order.
                        Array(data.clipData!!.itemCount) { i ->
                            val uri = data.clipData!!.getItemAt(i).uri!!
                            FileUploadUtils.copyFileFromUri(context, uri)
                            uri
                        }
                    }
                    data?.data != null -> {
                        val uri = data.data!!
                        FileUploadUtils.copyFileFromUri(context, uri)
                        arrayOf(uri)
                    }
                    else -> null
                }
                // A null array, when the intent has neither clip data nor a data Uri, still
                // completes the page's request.
                callback.onReceiveValue(uris)
            } else if (legacyCallback != null) {
                // 单文件回调
                val uri = data?.data
                // Only a non-null Uri is copied; the legacy callback still receives null when the
                // intent has no data Uri.
                if (uri!=null){
                    FileUploadUtils.copyFileFromUri(context, uri)
                }
                legacyCallback.onReceiveValue(uri)
            }
        } else {
            filePathCallback.value?.onReceiveValue(null)
            legacyFilePathCallback.value?.onReceiveValue(null)
        }
        // 重置回调
        filePathCallback.value = null
        legacyFilePathCallback.value = null
    }
}
