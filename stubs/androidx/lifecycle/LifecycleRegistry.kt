// Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime, an AAR): an event moves its state.
package androidx.lifecycle

class LifecycleRegistry {
    var currentState = Lifecycle.State.INITIALIZED

    /**
     * Notifies no observers, unlike androidx.
     */
    fun handleLifecycleEvent(event: Lifecycle.Event) { currentState = event.targetState }
}
