package core

enum class DynamicRange {
    SDR, HLG_10_BIT, HDR10_10_BIT;

    fun isHdr() = this != SDR
}
