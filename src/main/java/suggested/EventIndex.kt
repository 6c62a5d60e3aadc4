/*
 * Shared, synchronized stores for suggested events. The view set holds weak keys, so views can
 * still be garbage collected.
 */
package suggested

import android.view.View
import java.util.Collections
import java.util.WeakHashMap

object EventIndex {
    /** The views that have a listener. */
    val processedViews: MutableSet<View> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    /** The clicks recorded as suggested events: the view's text and the activity's name. */
    val events: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())
}
