/*
 * Guards for renderer calls: both throw IllegalStateException, and checkGlThread always fails when
 * thread is null.
 */
package glutil

object GlChecks {
    fun checkInitialized(actual: Boolean, expected: Boolean) {
        check(actual == expected) { if (expected) "GlRenderer is not initialized" else "GlRenderer is already initialized" }
    }

    fun checkGlThread(thread: Thread?) {
        check(Thread.currentThread() == thread) { "Not on the GL thread" }
    }
}
