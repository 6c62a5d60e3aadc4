/*
 * Builds a fresh Bundle each call; a null payload is stored as null.
 */
package sdkinternal

import android.os.Bundle

object Payloads {
    /** The result bundle that carries payload under "payload". */
    fun wrap(payload: String?) = Bundle().apply { putString("payload", payload) }
}
