/*
 * Reacts to a multiple-permission result by starting the file flow through FileUploadUtils.launch
 * when every entry is granted, and by showing a short toast otherwise.
 */
package app.webview

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.weipai.tools.lib_base.R
import upload.FileUploadUtils

/**
 * 权限请求结果回调，当权限请求完成后，根据权限结果执行相应的操作
 */
class PermissionResultCallback(
    private val settings: WebViewSettings,
    private val permissionLauncher: ActivityResultLauncher<Intent>,  // 文件选择启动器
    private val permissions: Array<String>  // 权限数组
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(grants: Map<String, Boolean>) {
        // 检查是否所有权限都已授予，若是则调用启动器
        if (grants.values.all { it }) {
            // An empty grant map counts as fully granted, because all() over no values is true.
            FileUploadUtils.launch(permissionLauncher, permissions)
        } else {
            // 如果有权限未授予，弹出提示信息
            ToastUtils.showShort(Utils.getApp().getString(R.string.toast_storage_permissions_tips))
        }
    }
}
