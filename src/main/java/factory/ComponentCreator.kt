package factory

import container.ComponentLookup

interface ComponentCreator {
    fun buildDeviceInfo(r_: ComponentLookup): Any
}
