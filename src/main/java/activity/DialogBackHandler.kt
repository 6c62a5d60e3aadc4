/*
 * Forwards a back press to its dialog through a companion helper.
 */
package activity

import android.app.Dialog

class DialogBackHandler(val dialog: Dialog) {
    companion object {
        fun handleBack(handler: DialogBackHandler) { handler.dialog.onBackPressed() }
    }
}
