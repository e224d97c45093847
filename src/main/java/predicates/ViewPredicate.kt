package predicates

import android.view.View

/** A test on a view. */
fun interface ViewPredicate {
    fun matches(view: View): Boolean
}
