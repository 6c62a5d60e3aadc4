/*
 * One shared tracker. startTracking stores the state and sets tracking, while nothing here sets
 * the started flag.
 */
package tracking

/** Tracks in-app purchases; no store call is made. */
class PurchaseTracker private constructor() {
    var tracking = false
    var state: String? = null

    fun startTracking(state: String?) {
        this.state = state
        tracking = true
    }

    companion object {
        val instance = PurchaseTracker()
        var started = false
    }
}
