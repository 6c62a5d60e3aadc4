// Stand-in for FlutterFire's plugin registry: reinitialises its plugins, then completes the source.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.TaskCompletionSource

object FlutterFirebasePluginRegistry {
    val plugins = ArrayList<Runnable>()

    fun reinitializePlugins(source: TaskCompletionSource<*>) {
        plugins.forEach { it.run() }
        source.setResult(null)
    }
}
