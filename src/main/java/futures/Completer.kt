/*
 * Only the first set or setException takes effect; later calls leave the future unchanged.
 */
package futures

/** Completes its future with a value or a failure. */
class Completer<T> {
    val future = CancellableFuture<T>()

    fun set(value: T) { future.complete(value) }

    fun setException(throwable: Throwable) { future.completeExceptionally(throwable) }
}
