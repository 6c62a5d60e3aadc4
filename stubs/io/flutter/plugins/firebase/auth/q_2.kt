// Stand-in for a FlutterFire auth reply to Dart: it keeps the result or the error.
package io.flutter.plugins.firebase.auth

class q_2 {
    var result: Any? = null
    var error: Any? = null

    fun c(result: Any?) { this.result = result }

    fun a(error: Any?) { this.error = error }
}
