/*
 * Decides whether a view holds sensitive text by splitting its inputType into a class and a
 * variation. Phone fields always count, number fields only as passwords, and text fields when
 * their variation is a password or e-mail one. Any other view is not sensitive.
 */
package privacy

import android.text.InputType
import android.view.View
import android.widget.TextView

object SensitiveData {
    private val sensitiveTextVariations = setOf(InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
        InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)

    /** A text field for a password, an e-mail address or a phone number. */
    fun isSensitive(view: View): Boolean {
        if (view !is TextView) return false
        // TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD splits into class TEXT and variation
        // PASSWORD, so the result is true.
        val variation = view.inputType and InputType.TYPE_MASK_VARIATION
        return when (view.inputType and InputType.TYPE_MASK_CLASS) {
            InputType.TYPE_CLASS_PHONE -> true
            InputType.TYPE_CLASS_NUMBER -> variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
            InputType.TYPE_CLASS_TEXT -> variation in sensitiveTextVariations
            else -> false
        }
    }
}
