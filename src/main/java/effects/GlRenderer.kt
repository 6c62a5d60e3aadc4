/*
 * Models a GL renderer's lifecycle as plain fields. init binds the renderer to the calling thread
 * and selects the program for inputFormat. release clears all three fields, so the GlChecks on
 * thread or init state fail until the next init.
 */
package effects

import core.RenderConfig
import glutil.InputFormat

/** The GL renderer's state; no GL call is made. Each input format has its own shader program. */
class GlRenderer {
    var initialized = false
    var glThread: Thread? = null
    var inputFormat = InputFormat.DEFAULT
    var programInUse: InputFormat? = null
    val currentProgram get() = inputFormat

    fun useProgram(program: InputFormat) { programInUse = program }

    /** Runs on the GL thread, which becomes the renderer's. */
    fun init(config: RenderConfig) {
        glThread = Thread.currentThread()
        initialized = true
        useProgram(currentProgram)
    }

    fun release() {
        initialized = false
        glThread = null
        programInUse = null
    }
}
