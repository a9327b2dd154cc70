package result

/**
 * A failed result holding the exception it failed with.
 */
class Failure(val exception: Throwable)
