/*
 * Holds shared WebView constants: the drawable resource for a failed page load, and a fixed list
 * of app URL scheme prefixes. Each prefix ends with a colon.
 */
package app.webview;

import com.weipai.tools.lib_base.R;

import java.util.List;

public abstract class WebViewConstants {

    public static final int LOAD_ERROR_IMAGE_ID = R.drawable.ic_web_load_error;
    public static final List<String> APP_SCHEME_PREFIXES = kotlin.collections.CollectionsKt.listOf(new String[]{
            "tbopen:",
            "openapp.jdmobile:",
            "jdmobile:",
            "zhihu:",
            "vipshop:",
            "youku:",
            "uclink:",
            "ucbrowser:",
            "newsapp:",
            "sinaweibo:",
            "suning:",
            "pinduoduo:",
            "qtt:",
            "baiduboxapp:",
            "baiduhaokan:"
    });
}
