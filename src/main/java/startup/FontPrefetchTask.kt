package startup

/** Prefetches the engine's fonts at start-up. */
class FontPrefetchTask(val loader: Any)
