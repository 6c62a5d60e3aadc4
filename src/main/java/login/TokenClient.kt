/*
 * Holds the listener, possibly null, that receives the token result.
 */
package login

import sdkinternal.ServiceResultListener

/** The client that fetches a token and tells its listener. */
class TokenClient {
    var listener: ServiceResultListener? = null
}
