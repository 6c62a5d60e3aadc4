/*
 * Runs login handlers from a queue, each at most once because poll removes it. A handler ends the
 * login by calling finish. An empty queue ends the login with an IllegalStateException.
 */
package login

import app.callbacks.CallbackAdapter
import java.util.Queue

/** Tries its login handlers in turn and keeps the outcome. */
class LoginClient(private val handlers: Queue<Runnable>) {
    /** Its owner is the LoginScreen that shows progress. */
    var processingListener: CallbackAdapter? = null

    /** Null while the login runs; then the result bundle of a successful login, or the Throwable of a failed one. */
    var outcome: Any? = null

    /** Starts the next handler; with none left, the login ends unsuccessful. */
    fun tryNextHandler() {
        val next = handlers.poll()
        if (next != null) next.run() else finish(IllegalStateException("Login failed: no handler left"))
    }

    /**
     * Each call replaces the previous outcome.
     */
    fun finish(result: Any) { outcome = result }
}
