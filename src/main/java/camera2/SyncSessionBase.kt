package camera2

/** A capture session whose surfaces are checked before it opens. */
class SyncSessionBase
