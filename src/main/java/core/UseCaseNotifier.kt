/*
 * Calls its listener with itself each time an update is notified.
 */
package core

class UseCaseNotifier(private val listener: (UseCaseNotifier) -> Unit) {
    /** Tells the listener that the use case changed. */
    fun notifyUpdate() { listener(this) }
}
