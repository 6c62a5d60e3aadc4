/*
 * Builds a device info object from the container's components.
 */
package factory

import container.ComponentLookup

interface ComponentCreator {
    fun buildDeviceInfo(container: ComponentLookup): Any
}
