/*
 * Builds a styled typeface from the first font's file path. An empty array, a Uri without a path,
 * or a file the platform cannot read gives null instead of an exception.
 */
package typeface

import android.content.Context
import android.graphics.Typeface
import java.io.File

class FontCompat {
    /** The typeface of the first font's file, or null when it can't be made. */
    fun createFromFontInfo(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? {
        val path = fonts.firstOrNull()?.uri?.path ?: return null
        return try {
            Typeface.create(Typeface.createFromFile(File(path)), style)
        } catch (e: RuntimeException) {
            null
        }
    }

    companion object {
        val impl = FontCompat()
    }
}
