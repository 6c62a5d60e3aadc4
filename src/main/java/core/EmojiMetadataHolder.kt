/*
 * Pairs a loaded emoji typeface with the metadata buffer read from its font.
 */
package core

import android.graphics.Typeface
import java.nio.ByteBuffer

class EmojiMetadataHolder(val typeface: Typeface, val metadata: ByteBuffer)
