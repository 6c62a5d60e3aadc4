/*
 * Receives either the loaded emoji metadata or the failure. findRootView gives null when the
 * activity, its window or its decor view is null.
 */
package hooks

import android.app.Activity
import android.view.View
import core.EmojiMetadataHolder

/** Told the outcome of a load. */
interface LoadCallback {
    fun onLoaded(metadata: EmojiMetadataHolder)

    fun onFailed(throwable: Throwable)

    companion object {
        /** The root view of the activity's window, or null. */
        fun findRootView(activity: Activity?): View? = activity?.window?.decorView?.rootView
    }
}
