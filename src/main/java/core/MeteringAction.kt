package core

/** A focus and metering request. */
class MeteringAction
