// Stand-in for the Flutter engine's JNI bridge: it keeps what the engine was asked to do.
package io.flutter.embedding.engine

class FlutterJNI {
    var fontManagerPrefetched = false

    /**
     * Only records the call; the engine's bridge does the prefetch in native code.
     */
    fun prefetchDefaultFontManager() { fontManagerPrefetched = true }
}
