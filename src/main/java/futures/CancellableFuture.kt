package futures

import async.AsyncResult
import java.util.concurrent.CompletableFuture

/** The future that a Completer completes. */
class CancellableFuture<T> : CompletableFuture<T>(), AsyncResult
