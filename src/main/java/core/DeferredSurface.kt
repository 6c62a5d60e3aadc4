package core

import imaging.ManagedSurface

/** A surface that is provided later. */
class DeferredSurface : ManagedSurface()
