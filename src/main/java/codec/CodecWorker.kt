/*
 * Records in a flag that its input stream has ended.
 */
package codec

/** A codec's input side; no device call is made. */
class CodecWorker {
    var endOfStream = false

    fun signalEnd() { endOfStream = true }
}
