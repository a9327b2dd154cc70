/*
 * Handles a back press for a WebView held in Compose state. When the page has history, the WebView
 * goes back one page. Otherwise it shows a short toast and sets the pressed flag to false.
 */
package app.webview;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import kotlin.Unit;
import com.weipai.tools.lib_base.R;

/**
 * Runs as a no-argument Kotlin function and always returns Unit.
 */
public final class BackPressHandler implements kotlin.jvm.functions.Function0<Object> {
    public final MutableState backPressedState;
    public final MutableState webViewHolder;

    public BackPressHandler(MutableState webViewHolder, MutableState backPressedState) {
        this.webViewHolder = webViewHolder;
        this.backPressedState = backPressedState;
    }

    @Override
    public final Object invoke() {
        WebView webView = (WebView) this.webViewHolder.getValue();
        // If no WebView is present yet, only the flag is cleared and no toast is shown.
        if (webView == null) {
            this.backPressedState.setValue(Boolean.FALSE);
        } else {
            WebView webView2 = (WebView) this.webViewHolder.getValue();

            // With no history to go back to, the WebView stays on its page.
            if (webView2 == null || !webView2.canGoBack()) {
                ToastUtils.showShort(Utils.getApp().getString(R.string.toast_press_exit_again));
                this.backPressedState.setValue(Boolean.FALSE);
            } else {
                WebView webView3 = (WebView) this.webViewHolder.getValue();

                if (webView3 != null) {
                    webView3.goBack();
                }
            }
        }


        return Unit.INSTANCE;
    }
}
