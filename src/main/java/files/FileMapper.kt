/*
 * Maps a content Uri's whole file read-only into memory. The descriptor and channel are closed on
 * return, while the mapping stays usable. A null descriptor or any exception gives null.
 */
package files

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object FileMapper {
    /** The file at uri mapped read-only, or null when it can't be. */
    fun mmap(context: Context, uri: Uri): ByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: Exception) {
        null
    }
}
