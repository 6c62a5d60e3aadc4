/*
 * Reports the font file's Uri with result code 0 when it is a regular file and 1 otherwise.
 * cleanUp drops the callback under the lock.
 */
package emoji

import android.content.Context
import android.net.Uri
import hooks.LoadCallback
import typeface.FontInfo
import java.io.File

/** Loads the emoji font from fontFile and tells callback. */
class FontRequestWorker(val context: Context, private val fontFile: File, var callback: LoadCallback?) {
    val lock = Any()

    fun fetchFont() = FontInfo(Uri.fromFile(fontFile), if (fontFile.isFile) 0 else 1)

    fun cleanUp() { synchronized(lock) { callback = null } }
}
