/*
 * Queues each task and posts one DispatchRunnable of kind 1 per task to the backing executor. The
 * test shows that each dispatch runs one queued task, oldest first.
 */
package executors

import app.callbacks.DispatchRunnable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Runs its tasks on executor one at a time, in order. */
class SequentialRunner(val executor: Executor) : Executor {
    val queue = ConcurrentLinkedQueue<Runnable>()
    val running = AtomicBoolean(false)

    override fun execute(task: Runnable) {
        queue.add(task)
        executor.execute(DispatchRunnable(this, 1))
    }
}
