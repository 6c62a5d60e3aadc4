/*
 * Implemented by whatever waits on a TokenClient's result.
 */
package sdkinternal

import android.os.Bundle

/** Gets the result bundle of a login service, or null when there is none. */
interface ServiceResultListener {
    fun handleLoginResult(data: Bundle?)
}
