/*
 * Dismisses its dialog through a companion helper.
 */
package sdkinternal

import android.app.Dialog

class DialogCloser(val dialog: Dialog) {
    companion object {
        fun dismiss(closer: DialogCloser) { closer.dialog.dismiss() }
    }
}
