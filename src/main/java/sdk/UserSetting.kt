/*
 * A mutable on or off setting; isEnabled reads the current flag.
 */
package sdk

class UserSetting(var enabled: Boolean) {
    fun isEnabled() = enabled
}
