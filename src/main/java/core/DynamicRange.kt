/*
 * Two dynamic ranges; isHdr is true for every value except SDR.
 */
package core

enum class DynamicRange {
    SDR, HDR;

    fun isHdr() = this != SDR
}
