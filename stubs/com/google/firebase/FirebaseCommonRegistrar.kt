// Stand-in for Firebase's common registrar: what the version entries need of it.
package com.google.firebase

object FirebaseCommonRegistrar {
    /** The name made safe for a "name/value" version entry. */
    fun safeValue(name: String) = name.replace(' ', '_').replace('/', '_')
}
