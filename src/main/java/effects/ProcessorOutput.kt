/*
 * Records a close request and the close itself separately; neither call triggers the other.
 */
package effects

/** A processor's output: its consumer is asked to close it, and closes it. */
class ProcessorOutput : OutputCloseable {
    var closeRequested = false
    var closed = false

    fun requestClose() { closeRequested = true }

    override fun close() { closed = true }
}
