package suggested

import android.app.Activity
import java.lang.ref.WeakReference

/** Watches an activity's views for suggested events. */
class ViewWatcher(val activityReference: WeakReference<Activity>)
