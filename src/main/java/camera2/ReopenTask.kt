package camera2

/** A retry of opening the session's camera. */
class ReopenTask(val session: CameraSession)
