package trace

import android.os.Build

object TraceSupport {
    val sdkInt get() = Build.VERSION.SDK_INT
}
