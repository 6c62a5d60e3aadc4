/*
 * Tells whether a captured frame requested YUV input.
 */
package core

class FrameInfo(val yuvRequested: Boolean)
