package app.webview;

import androidx.compose.runtime.U_2;

import base.Unit;

import functions.ErrorCallback;

public final class PageStartHandler implements ErrorCallback {
    public final U_2 loading;

    public PageStartHandler(U_2 loading) {
        this.loading = loading;
    }

    /**
     * All three arguments are ignored, and every call sets the loading state to false.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Boolean loaded = Boolean.FALSE;
        loading.setValue(loaded);
        return Unit.INSTANCE;
    }
}
