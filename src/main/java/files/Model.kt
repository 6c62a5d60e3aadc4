package files

/** A model that a ModelTask runs. */
class Model
