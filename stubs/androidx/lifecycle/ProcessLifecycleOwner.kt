// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process, an AAR).
package androidx.lifecycle

class ProcessLifecycleOwner {
    /** Started activities. */
    var a = 0
    /** Resumed activities. */
    var b = 0
    /** ON_PAUSE was sent. */
    var c = true
    /** ON_STOP was sent. */
    var d = true
    val f = LifecycleRegistry()
}
