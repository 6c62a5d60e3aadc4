/*
 * Keeps one open future at a time. reset cancels the current future and swaps in a pending one, so
 * a caller still holding the old future sees it cancelled.
 */
package camera2

import async.AsyncResult
import futures.CancellableFuture

/** Holds a capture session's open state: the future that completes when the session opens. */
class CaptureSessionHolder {
    private var openFuture = CancellableFuture<Any?>()

    /** Drops the open state: the current future is cancelled and a new pending one takes its place. */
    fun reset() {
        openFuture.cancel(false)
        openFuture = CancellableFuture()
    }

    fun openFuture(): AsyncResult = openFuture
}
