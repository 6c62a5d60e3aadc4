// Stand-in for an androidx class that holds a processor's outputs.
package androidx.lifecycle

import effects.ProcessorOutput

class OutputsHolder {
    var outputs: HashMap<Any, ProcessorOutput>? = HashMap()
}
