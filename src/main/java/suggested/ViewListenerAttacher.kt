/*
 * Attaches one recording click listener per view. The set check stops repeat attachments, and the
 * view's text is read at click time.
 */
package suggested

import android.view.View

object ViewListenerAttacher {
    /** Once per view, a click listener that records the click as a suggested event. */
    fun attach(view: View, root: View, activityName: String) {
        if (!EventIndex.processedViews.add(view)) return
        view.setOnClickListener { EventIndex.events.add(ViewScanner.textOf(view) to activityName) }
    }
}
