/*
 * Maps surfaces to their outputs; the map starts empty and may later be set to null.
 */
package imaging

import effects.ProcessorOutput

/** The outputs of a processor, by their surface. */
class SurfaceRegistry {
    var outputs: HashMap<Any, ProcessorOutput>? = HashMap()
}
