/*
 * Completes in its initializer, so get never blocks. With kind 1, get throws an ExecutionException
 * wrapping value, which must be a Throwable.
 */
package futureutil

import async.AsyncResult
import java.util.concurrent.CompletableFuture

/** A result that is already done: kind 1 fails with value as the Throwable, any other kind holds value. */
class ImmediateResult(val value: Any?, val kind: Int) : CompletableFuture<Any?>(), AsyncResult {
    init {
        if (kind == 1) completeExceptionally(value as Throwable) else complete(value)
    }
}
