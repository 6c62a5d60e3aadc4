package suggested

import java.util.Collections

object EventIndex {
    /** The identity hash codes of the views that have a listener. */
    val processedViews: MutableSet<Int> = Collections.synchronizedSet(HashSet())

    /** The clicks recorded as suggested events: the view's text and the activity's name. */
    val events: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())
}
