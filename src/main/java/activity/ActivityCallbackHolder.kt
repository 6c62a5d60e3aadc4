/*
 * Holds one Runnable that may be pending, or null when there is none.
 */
package activity

class ActivityCallbackHolder(var pendingRunnable: Runnable?)
