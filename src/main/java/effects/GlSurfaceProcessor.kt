/*
 * Runs all renderer work on one single-thread executor, and that executor's thread is the GL
 * thread. runSafely checks released when the task actually runs, so work queued before release
 * falls to onFailure. Work posted after shutdown fails on the caller's thread.
 */
package effects

import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

/** Runs its renderer's work on a GL thread of its own. */
open class GlSurfaceProcessor {
    val renderer = GlRenderer()
    @Volatile var released = false
    private val glExecutor = Executors.newSingleThreadExecutor()

    /** Runs task on the GL thread, or onFailure instead once the processor is released. */
    fun runSafely(task: Runnable, onFailure: Runnable) {
        try {
            // released is read on the GL thread at run time, not when the task is posted, so a
            // concurrent release is seen through the volatile field.
            glExecutor.execute { if (released) onFailure.run() else task.run() }
        } catch (e: RejectedExecutionException) {
            onFailure.run()
        }
    }

    /** Once released, releases the renderer and stops the GL thread. */
    fun releaseIfReady() {
        if (released && !glExecutor.isShutdown) {
            // Queued behind pending work, so the renderer is released only after earlier tasks
            // have run; shutdown still lets this task finish.
            glExecutor.execute { renderer.release() }
            glExecutor.shutdown()
        }
    }
}
