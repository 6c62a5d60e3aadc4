/*
 * Keeps a thread-safe set of the objects that threw. Marking an object logs a warning, and nothing
 * here ever unmarks it. Membership follows equals and hashCode.
 */
package crashshield

import android.util.Log
import java.util.Collections

/** Marks the objects that threw, so that callers can skip them from then on. */
object CrashShield {
    private val crashing = Collections.synchronizedSet(HashSet<Any>())

    fun isObjectCrashing(o: Any) = o in crashing

    fun handleThrowable(t: Throwable, o: Any) {
        Log.w("CrashShield", "$o is crashing", t)
        crashing.add(o)
    }
}
