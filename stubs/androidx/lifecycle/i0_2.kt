// Stand-in for an androidx class that holds a camera session.
package androidx.lifecycle

class i0_2(val b: Any?)
