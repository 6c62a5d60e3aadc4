package core

/** What a GL renderer is initialised with. */
class RenderConfig
