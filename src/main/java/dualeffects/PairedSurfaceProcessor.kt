package dualeffects

import effects.GlSurfaceProcessor

/** A GL processor with two inputs. */
class PairedSurfaceProcessor : GlSurfaceProcessor()
