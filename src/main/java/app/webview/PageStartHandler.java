/*
 * Sets the shared loading state to false each time it is invoked. It ignores all three arguments
 * and returns Unit.
 */
package app.webview;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

public final class PageStartHandler implements Function3<Object, Object, Object, Object> {
    public final MutableState loading;

    public PageStartHandler(MutableState loading) {
        this.loading = loading;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Boolean loaded = Boolean.FALSE;
        loading.setValue(loaded);
        return Unit.INSTANCE;
    }
}
