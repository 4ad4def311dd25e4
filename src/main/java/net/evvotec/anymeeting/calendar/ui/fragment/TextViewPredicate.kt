/*
 * Predicate over views: true for any TextView, subclasses included, false otherwise.
 */
package net.evvotec.anymeeting.calendar.ui.fragment

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Lambda

internal object TextViewPredicate : Lambda<Boolean>(1), Function1<View, Boolean> {
    override fun invoke(view: View): Boolean {
        return view is TextView
    }
}
