/*
 * Receives a file once it is ready for use.
 */
package hooks

import java.io.File

interface FileCallback {
    fun onFileReady(file: File)
}
