/*
 * Runs one deferred action chosen by kind. Kind 13 casts owner to FocusControl and starts focus
 * and metering with argument. Every other kind casts owner to GlSurfaceProcessor and initialises
 * its renderer with argument. Both paths report through the shared completer, but only the
 * renderer path turns a thrown exception into a failed completion.
 */
package actions

import camera2.FocusControl
import core.MeteringAction
import core.RenderConfig
import effects.GlSurfaceProcessor
import futures.Completer

/** Kind 0 inits a processor's renderer; kind 13 starts focus and metering. */
class ActionTask(val kind: Int, val owner: Any?, val argument: Any?, val completer: Completer<Any?>) : Runnable {

    constructor(processor: GlSurfaceProcessor, config: RenderConfig, completer: Completer<Any?>) : this(0, processor, config, completer)

    constructor(control: FocusControl, completer: Completer<Any?>, action: MeteringAction, kind: Int) : this(kind, control, action, completer)

    override fun run() {
        when (kind) {
            13 -> (owner as FocusControl).startFocusAndMetering(argument as MeteringAction, completer)
            else -> try {
                (owner as GlSurfaceProcessor).renderer.init(argument as RenderConfig)
                completer.set(null)
            } catch (e: Exception) {
                completer.setException(e)
            }
        }
    }
}
