/*
 * Fetches the token owner's profile off the caller's thread. The request runs on SdkCore's
 * executor, so callback runs there too. A success or error body is parsed as JSON. Any failure
 * along the way reaches callback as an exception with no answer.
 */
package sdkinternal

import lambdas.GraphCallback
import org.json.JSONObject
import sdk.SdkCore
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object GraphHelper {
    /** The Graph API's base URL, a setting. */
    var graphUrl = "http://localhost"

    /** Asks the Graph API on the SDK's executor who the token's user is, and hands the answer to callback. */
    fun fetchMe(token: String, callback: GraphCallback) {
        SdkCore.executor().execute {
            try {
                // The token is URL-encoded so characters such as & or = stay inside the parameter.
                val connection = URL("$graphUrl/me?access_token=${URLEncoder.encode(token, "UTF-8")}").openConnection() as HttpURLConnection
                // Status 400 and above read the error stream, whose JSON may carry the message
                // GraphCallback reports.
                val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
                callback.onCompleted(JSONObject(stream.bufferedReader().use { it.readText() }), null)
            } catch (e: Exception) {
                callback.onCompleted(null, e)
            }
        }
    }
}
