/*
 * A surface request's dynamic range, which decides whether YUV input can be selected.
 */
package core

class SurfaceRequestInfo(val dynamicRange: DynamicRange)
