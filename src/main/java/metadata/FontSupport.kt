/*
 * Finds the emoji metadata inside an OpenType font without copying it. It walks the table
 * directory to find the meta table, then walks that table's data maps for the Emji tag, and
 * returns a slice over that data. A font with neither gives IOException.
 */
package metadata

import java.io.IOException
import java.nio.ByteBuffer

object FontSupport {
    /** The data of the "Emji" entry of the OpenType font's "meta" table. */
    fun readMetadata(buffer: ByteBuffer): ByteBuffer {
        // The duplicate shares the bytes but has its own position, so the caller's buffer position
        // is left as it was.
        val font = buffer.duplicate()
        // Masking keeps table counts above 32767 from turning negative.
        val tableCount = font.getShort(4).toInt() and 0xFFFF
        for (table in 0 until tableCount) {
            // Table records start after the 12-byte header and are 16 bytes each, so table 2's
            // record is at 44; its table offset sits at record+8.
            val record = 12 + 16 * table
            if (font.getInt(record) != tag("meta")) continue
            val meta = font.getInt(record + 8)
            for (map in 0 until font.getInt(meta + 12)) {
                // Data maps start 16 bytes into the meta table and are 12 bytes each: tag, then
                // data offset and data length.
                val entry = meta + 16 + 12 * map
                if (font.getInt(entry) != tag("Emji")) continue
                // The data offset is relative to the start of the meta table.
                font.position(meta + font.getInt(entry + 4))
                return font.slice().limit(font.getInt(entry + 8)) as ByteBuffer
            }
        }
        throw IOException("Cannot read metadata.")
    }

    private fun tag(name: String) = ByteBuffer.wrap(name.toByteArray(Charsets.US_ASCII)).int
}
