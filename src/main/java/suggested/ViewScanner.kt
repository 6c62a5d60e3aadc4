/*
 * Collects clickable views depth-first, each parent before its children, and reads a view's text,
 * giving an empty string for views that are not text views. A clickable layout holding a clickable
 * button yields the layout, then the button.
 */
package suggested

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

object ViewScanner {
    /** The clickable views of the tree under root, root included. */
    fun clickableViews(root: View): List<View> {
        val views = ArrayList<View>()
        if (root.isClickable) views.add(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) views.addAll(clickableViews(root.getChildAt(i)))
        return views
    }

    fun textOf(view: View) = (view as? TextView)?.text?.toString() ?: ""
}
