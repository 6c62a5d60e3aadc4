/*
 * Receives a result bundle; as a fun interface it accepts a lambda.
 */
package sdkinternal

import android.os.Bundle

fun interface PayloadReceiver {
    fun post(result: Bundle)
}
