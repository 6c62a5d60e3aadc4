/*
 * Tracks a camera's open state and its current capture session in memory. tryOpen counts every
 * call and marks the camera opened. reopenSession cancels the old holder's open future before
 * swapping in a fresh holder.
 */
package camera2

/** A camera's session state; no device call is made. */
class CameraSession {
    var state = CameraSessionState.PENDING_OPEN
    var captureSession = CaptureSessionHolder()
    var openCount = 0

    /** Opens the camera. */
    fun tryOpen(fromRetry: Boolean) {
        openCount++
        state = CameraSessionState.OPENED
    }

    /** Closes the capture session and opens a new one. */
    fun reopenSession() {
        captureSession.reset()
        captureSession = CaptureSessionHolder()
    }
}
