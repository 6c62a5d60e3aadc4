/*
 * Turns a Graph API answer into the end of a token login. A non-empty id is stored in data, which
 * then goes to the handler's complete. Otherwise the given error, or an exception carrying the
 * answer's error message, finishes the login client.
 */
package lambdas

import android.os.Bundle
import login.LoginRequest
import login.TokenLoginHandler
import org.json.JSONObject

/** Completes a login with the user id of the Graph API's answer; without one, the login ends unsuccessful. */
class GraphCallback(val data: Bundle, val handler: TokenLoginHandler, val request: LoginRequest, val kind: Int) {

    fun onCompleted(answer: JSONObject?, error: Exception?) {
        // For an answer with id "42" the login completes. A null answer, a missing id or an empty
        // id all take the failure branch; a given error wins over the answer's message.
        val id = answer?.optString("id")
        if (id.isNullOrEmpty()) {
            handler.loginClient().finish(error ?: IllegalStateException(answer?.optJSONObject("error")?.optString("message")))
            return
        }
        // The same bundle is mutated and passed on, so the caller's data carries the user id
        // afterwards.
        data.putString("com.facebook.platform.extra.USER_ID", id)
        handler.complete(request, data)
    }
}
