/*
 * Labels of 127 characters or fewer pass through unchanged.
 */
package util

object TraceLabel {
    /** A trace section's label: at most 127 characters. */
    fun truncate(label: String) = label.take(127)
}
