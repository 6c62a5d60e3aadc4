/*
 * An app's settings; here only whether tracking is enabled.
 */
package sdkinternal

class AppSettings(val trackingEnabled: Boolean)
