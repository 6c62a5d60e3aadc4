// Stand-in for an androidx class that holds a processor's outputs.
package androidx.lifecycle

import effects.ProcessorOutput

class c1_2 {
    var d: HashMap<Any, ProcessorOutput>? = HashMap()
}
