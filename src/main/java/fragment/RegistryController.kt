/*
 * Keeps the last restored bundle; each restore replaces it, null included.
 */
package fragment

import android.os.Bundle

/** Restores a view's saved state and keeps it for its readers. */
class RegistryController {
    var restoredState: Bundle? = null

    fun restore(state: Bundle?) { restoredState = state }
}
