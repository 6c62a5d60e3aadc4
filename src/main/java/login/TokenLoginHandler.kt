/*
 * Connects a token fetch to its LoginClient. complete passes data through as the successful
 * outcome, and the logging extras keep the last value for each key.
 */
package login

import android.os.Bundle

/** Logs in with a token that a TokenClient fetches. */
class TokenLoginHandler(private val client: LoginClient) {
    var tokenClient: TokenClient? = null
    val loggingExtras = HashMap<String, String>()

    fun loginClient() = client

    /** Finishes the login with the token, user id and permissions in data. */
    fun complete(request: LoginRequest, data: Bundle) { client.finish(data) }

    fun addLoggingExtra(key: String, value: String) { loggingExtras[key] = value }
}
