/*
 * An ImageSource with no members of its own.
 */
package core

import imaging.ImageSource

class QueuedImageReader : ImageSource
