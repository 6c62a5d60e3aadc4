package sdkinternal

/** A result's payload on its way to its receiver. */
class ResultRelay(val receiver: PayloadReceiver, val payload: String?)
