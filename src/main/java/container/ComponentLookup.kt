/*
 * Looks up a component by its exact class; an unknown class gives null.
 */
package container

/** The components of a container, by type. */
class ComponentLookup(private val components: Map<Class<*>, Any>) {
    fun get(type: Class<*>) = components[type]
}
