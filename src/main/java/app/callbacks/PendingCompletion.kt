package app.callbacks

import futures.Completer

/** A completion that DispatchRunnable kind 0 completes once. */
class PendingCompletion(var completer: Completer<Any?>?)
