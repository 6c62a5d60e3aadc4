/*
 * Records the latest focus and metering action and completes the caller's completer on the calling
 * thread. Each new action replaces the previous one.
 */
package camera2

import core.MeteringAction
import futures.Completer
import java.util.concurrent.Executor

class FocusControl(val executor: Executor) {
    var currentAction: MeteringAction? = null

    /** The action becomes the current one, and the completer completes with it. */
    fun startFocusAndMetering(action: MeteringAction, completer: Completer<Any?>) {
        currentAction = action
        completer.set(action)
    }
}
