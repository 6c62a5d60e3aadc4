package async

/** A result that may still be pending. */
interface AsyncResult
