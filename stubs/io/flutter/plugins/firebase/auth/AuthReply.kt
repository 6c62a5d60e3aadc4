// Stand-in for a FlutterFire auth reply to Dart: it keeps the result or the error.
package io.flutter.plugins.firebase.auth

class AuthReply {
    var result: Any? = null
    var error: Any? = null

    fun success(result: Any?) { this.result = result }

    fun error(error: Any?) { this.error = error }
}
