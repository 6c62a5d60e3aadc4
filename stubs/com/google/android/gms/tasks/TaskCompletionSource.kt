// Stand-in for Google Play services' TaskCompletionSource: completes its task once.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(result: T?) {
        check(!task.isComplete) { "Task is already complete" }
        task.result = result
        // Runs no listeners, unlike Play services, whose completion notifies the listeners added
        // to the task.
        task.isComplete = true
    }

    fun setException(exception: Exception) {
        check(!task.isComplete) { "Task is already complete" }
        task.exception = exception
        task.isComplete = true
    }
}
