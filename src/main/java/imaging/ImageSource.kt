package imaging

/** Something that produces images. */
interface ImageSource
