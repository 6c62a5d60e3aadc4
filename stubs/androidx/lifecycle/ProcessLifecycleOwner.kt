// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process, an AAR).
package androidx.lifecycle

/**
 * Public constructor, unlike androidx, whose instance comes only from get().
 */
class ProcessLifecycleOwner {
    var startedCount = 0
    var resumedCount = 0
    var pauseSent = true
    var stopSent = true
    val registry = LifecycleRegistry()
}
