/*
 * The renderer's input formats, each selecting its own shader program.
 */
package glutil

enum class InputFormat { DEFAULT, YUV }
