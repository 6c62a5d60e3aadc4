/*
 * A Runnable whose run does nothing, whatever kind it holds.
 */
package actions

/** The failure action of GlSurfaceProcessor.runSafely. Kind 10, a renderer init on a released processor, needs nothing done. */
class IndexedAction(val kind: Int) : Runnable {
    override fun run() {}
}
