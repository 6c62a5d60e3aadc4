/*
 * An ImageSource that declares no members of its own.
 */
package reader

import imaging.ImageSource

class ImageReaderWrapper : ImageSource
