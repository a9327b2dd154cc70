package app.webview;

import android.webkit.WebView;

import androidx.compose.runtime.J0_2;
import androidx.compose.runtime.U_2;

import base.Unit;

import com.blankj.utilcode.util.j_2;
import com.blankj.utilcode.util.w_2;
import com.weipai.tools.lib_base.R;

/**
 * Goes back in WebView history when possible; otherwise shows the press-again-to-exit toast and
 * sets backPressedState to false.
 */
public final class BackPressHandler implements functions.Producer {
    public final U_2 backPressedState;
    public final U_2 webViewHolder;

    public BackPressHandler(U_2 webViewHolder, U_2 backPressedState) {
        this.webViewHolder = webViewHolder;
        this.backPressedState = backPressedState;
    }

    @Override
    public final Object invoke() {
        WebView webView = (WebView) ((J0_2) this.webViewHolder).getValue();
        // With no WebView, the state is set to false and no toast is shown.
        if (webView == null) {
            this.backPressedState.setValue(Boolean.FALSE);
        } else {
            // The holder is read again before each use, and each read is null-checked on its own.
            WebView webView2 = (WebView) ((J0_2) this.webViewHolder).getValue();

            if (webView2 == null || !webView2.canGoBack()) {
                w_2.a(j_2.b().getString(R.string.toast_press_exit_again));
                this.backPressedState.setValue(Boolean.FALSE);
            } else {
                WebView webView3 = (WebView) ((J0_2) this.webViewHolder).getValue();

                if (webView3 != null) {
                    webView3.goBack();
                }
            }
        }


        return Unit.INSTANCE;
    }
}
