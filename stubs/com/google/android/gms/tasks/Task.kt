// Stand-in for Google Play services' Task: the outcome of a piece of work.
package com.google.android.gms.tasks

class Task<T> {
    var isComplete = false
        internal set
    /**
     * A plain field, whereas Play services' getResult throws on an unfinished or failed task.
     */
    var result: T? = null
        internal set
    var exception: Exception? = null
        internal set
    val isSuccessful get() = isComplete && exception == null
}
