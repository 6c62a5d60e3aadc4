/*
 * The open states a CameraSession records; the tests iterate them in declared order.
 */
package camera2

enum class CameraSessionState { PENDING_OPEN, OPENING_WITH_ERROR, OPENED }
