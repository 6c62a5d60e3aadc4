/*
 * A library name and its value; equality compares both fields.
 */
package versions

data class VersionEntry(val libraryName: String, val value: String)
