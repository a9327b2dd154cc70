package functions;

/**
 * A callback with three arguments, such as (view, request, error), that gives back a value.
 */
public interface ErrorCallback {
    Object invoke(Object a, Object b, Object c);
}
