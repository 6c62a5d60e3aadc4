/*
 * A single shared instance whose initialized flag only initialize can set; autoLogSetting starts
 * enabled.
 */
package sdk

/** The user's SDK settings, kept in memory. */
class UserSettings private constructor() {
    var initialized = false
        private set

    fun initialize() { initialized = true }

    companion object {
        val instance = UserSettings()
        val autoLogSetting = UserSetting(true)
    }
}
