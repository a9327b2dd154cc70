/*
 * Moves the shared loading progress up to 95, one step every 50 ms, optionally logging the
 * starting value first.
 */
package app.webview

import android.util.Log
import androidx.compose.runtime.MutableIntState
import app.text.ComposeUtils
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

/**
 * 将加载进度逐步推进到 95 的协程，在 LaunchedEffect 中运行
 */
internal suspend fun progressLaunchedCoroutine(progressState: MutableIntState) {
    val message = arrayOf<Any>("LaunchedEffect progress: ${progressState.intValue}")
    if (ComposeUtils.enabled) {
        try {
            LogUtils.log(Log.DEBUG, "", message)
        } catch (e: Throwable) {
        }
    }
    // The state is rechecked at each step, so a start value of 60 skips steps 0 to 59 without
    // delay, and a value raised elsewhere during a pause is never lowered.
    for (i in 0 until 96) {
        // 仅当当前进度未超过 i 时才推进进度
        if (progressState.intValue <= i) {
            progressState.intValue = i
            // 每步暂停 50 毫秒
            delay(50)
        }
    }
}
