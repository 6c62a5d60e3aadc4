// Stand-in for an androidx class that holds a camera session.
package androidx.lifecycle

import camera2.CameraSession

class SessionHolder(val session: CameraSession)
