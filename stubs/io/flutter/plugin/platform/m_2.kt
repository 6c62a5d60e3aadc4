// Stand-in for a Flutter platform class: it keeps the flag of its last c call.
package io.flutter.plugin.platform

class m_2 {
    var flag: Boolean? = null

    fun c(flag: Boolean) { this.flag = flag }
}
