/*
 * Tracks closing in a flag; closing twice changes nothing.
 */
package imaging

/** A surface that stays open until it is closed. */
open class ManagedSurface {
    var closed = false

    fun close() { closed = true }
}
