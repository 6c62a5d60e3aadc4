/*
 * Something that can be closed, such as a processor output.
 */
package effects

interface OutputCloseable {
    fun close()
}
