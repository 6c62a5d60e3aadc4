/*
 * Holds a view state owner and its saved state bundle.
 */
package fragment

import android.os.Bundle

class HostFragment(val viewStateOwner: ViewStateOwner, var savedState: Bundle?)
