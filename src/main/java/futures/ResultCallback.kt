/*
 * The test calls startInit and reads the outcome from the completer's future.
 */
package futures

/** Starts work that completes through the completer, and returns a label for it. */
interface ResultCallback {
    fun startInit(completer: Completer<Any?>): Any
}
