// Stand-in for the FlutterFire helper that turns an exception into the error sent to Dart.
package android.support.v4.media.session

object AuthErrors {
    fun toDart(exception: Exception?): Map<String, String?> =
        mapOf("code" to (exception?.javaClass?.simpleName ?: "unknown"), "message" to exception?.message)
}
