/*
 * Each attempt calls CameraRuntime.init. On failure it either fails the shared completer or sleeps
 * and queues the next attempt on executor. Every retry keeps the first startTime, so the timeout
 * spans all attempts together.
 */
package core

import android.content.Context
import android.os.SystemClock
import futures.Completer
import java.util.concurrent.Executor

/**
 * One attempt at the runtime's init. A failed attempt is queued again after a delay until the
 * timeout, counted from startTime, has passed; then the completer fails.
 */
class InitStep(val runtime: CameraRuntime, val context: Context, val executor: Executor, val attempt: Int,
               val completer: Completer<Any?>, val startTime: Long) : Runnable {

    override fun run() {
        try {
            runtime.init(context)
            completer.set(null)
        } catch (e: Exception) {
            // Suppose timeoutMillis is 3000 and only the 500 ms sleeps move the clock: attempt 7
            // sees 3000 ms elapsed and fails, with the last error as the cause.
            if (SystemClock.elapsedRealtime() - startTime >= runtime.timeoutMillis) {
                completer.setException(IllegalStateException("Camera init failed after $attempt attempts", e))
                return
            }
            SystemClock.sleep(500)
            // With an inline executor, each retry runs nested inside the previous run.
            executor.execute(InitStep(runtime, context, executor, attempt + 1, completer, startTime))
        }
    }
}
