/*
 * Initialises by reading the camera ids from the system CameraManager. An empty id list throws and
 * leaves cameraIds as they were, which is what makes InitStep retry. On success the ids are copied
 * into cameraIds.
 */
package core

import android.content.Context
import android.hardware.camera2.CameraManager
import java.util.concurrent.Executor

/** The camera runtime: its init needs at least one camera, and InitStep retries it until timeoutMillis. */
class CameraRuntime(val executor: Executor, val timeoutMillis: Long = 3000) {
    var cameraIds: List<String> = emptyList()

    fun init(context: Context) {
        val ids = (context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList
        if (ids.isEmpty()) throw IllegalStateException("No camera available")
        cameraIds = ids.toList()
    }
}
