/*
 * Pairs a message with its handler; dispatch calls the handler synchronously.
 */
package channels

/** A message waiting for its handler. */
class ChannelTask(val message: Any?, private val handler: (Any?) -> Unit) {
    fun dispatch() { handler(message) }
}
