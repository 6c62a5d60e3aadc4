/*
 * Maps an AuthOutcome to a two-key map; a null providerId stays null.
 */
package actions

import auth.AuthOutcome

object Converters {
    /** The account as the Flutter side reads it. */
    fun toResult(outcome: AuthOutcome): Map<String, Any?> = mapOf("uid" to outcome.uid, "providerId" to outcome.providerId)
}
