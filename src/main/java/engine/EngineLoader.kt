/*
 * Holds the FlutterJNI instance it works with.
 */
package engine

import io.flutter.embedding.engine.FlutterJNI

class EngineLoader(val jni: FlutterJNI)
