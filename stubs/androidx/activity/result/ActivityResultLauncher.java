// Stand-in for androidx.activity's ActivityResultLauncher: the embedding screen implements launch.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
