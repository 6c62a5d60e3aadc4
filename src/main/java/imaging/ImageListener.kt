/*
 * Receives the image source whose state changed.
 */
package imaging

/** Told when an image source has a new state. */
interface ImageListener {
    fun forwardState(state: ImageSource)
}
