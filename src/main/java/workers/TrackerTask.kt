/*
 * When run, starts tracking on the shared PurchaseTracker instance with its state.
 */
package workers

import tracking.PurchaseTracker

/** Kind 1 starts purchase tracking for state. */
class TrackerTask(val state: String?, val kind: Int) : Runnable {
    override fun run() { PurchaseTracker.instance.startTracking(state) }
}
