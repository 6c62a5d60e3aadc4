/*
 * The test calls apply with a surface list or with null.
 */
package futureutil

import async.AsyncResult

/** Turns an input into a result that may still be pending. */
interface AsyncTransform {
    fun apply(dataIn: Any?): AsyncResult
}
