/*
 * Holds the progress view shown while a login runs.
 */
package login

import android.view.View

class LoginScreen(val progressBar: View)
