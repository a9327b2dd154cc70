package functions;

/**
 * A callback without arguments that gives back a value.
 */
public interface Producer {
    Object invoke();
}
