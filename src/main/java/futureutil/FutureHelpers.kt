/*
 * Wraps a value in an ImmediateResult that has already succeeded.
 */
package futureutil

object FutureHelpers {
    fun immediate(value: Any?) = ImmediateResult(value, 0)
}
