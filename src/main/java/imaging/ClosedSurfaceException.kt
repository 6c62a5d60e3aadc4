/*
 * Carries the closed surface so callers can tell which one failed.
 */
package imaging

class ClosedSurfaceException(message: String, val surface: ManagedSurface) : Exception(message)
