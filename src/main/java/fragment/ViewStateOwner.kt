/*
 * Owns one RegistryController for its whole lifetime.
 */
package fragment

class ViewStateOwner {
    val registryController = RegistryController()
}
