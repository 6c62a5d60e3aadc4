/*
 * Holds the SDK-wide executor, a cached thread pool until setExecutor replaces it for every later
 * caller.
 */
package sdk

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class SdkCore private constructor() {
    companion object {
        private var executor: Executor = Executors.newCachedThreadPool()

        /** The SDK's background executor. */
        fun executor() = executor

        fun setExecutor(executor: Executor) { this.executor = executor }
    }
}
