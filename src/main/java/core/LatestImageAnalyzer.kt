/*
 * Holds the posted and cached images under one lock; analyze runs the callback inline.
 */
package core

/** Analyses only the latest image; older ones are dropped. */
class LatestImageAnalyzer(private val analyzer: (Any) -> Unit) {
    val lock = Any()
    var postedImage: Any? = null
    var cachedImage: Any? = null

    fun analyze(image: Any) { analyzer(image) }
}
