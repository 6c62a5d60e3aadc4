package typeface

import android.net.Uri

/** A fetched font: resultCode 0 when it was found. */
class FontInfo(val uri: Uri, val resultCode: Int)
