/*
 * Builds FragmentCalendarBinding from the fragment_calendar layout, shaped as a function reference
 * to the binding's inflate method so it fits wherever a LayoutInflater-to-binding function is
 * expected. The root is inflated, each child is looked up by id, and nested toolbar and weekday
 * bindings are built from their included roots. If a required view is not found, inflation stops
 * with a NullPointerException naming that view's resource.
 */
package net.evvotec.anymeeting.calendar.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.necam.mobileuc.R
import kotlin.jvm.internal.FunctionReferenceImpl
import net.evvotec.anymeeting.calendar.databinding.FragmentCalendarBinding
import net.evvotec.anymeeting.calendar.databinding.LayoutDateSelectorWeekDaysBinding
import net.evvotec.anymeeting.calendar.databinding.LayoutMainScreenToolbarBinding
import net.evvotec.anymeeting.calendar.ui.widgets.DateTextView

/**
 * The FunctionReferenceImpl arguments give arity 1, the owner class, the name inflate and its JVM
 * signature, and must stay consistent with invoke.
 */
internal object CalendarFragmentBindingInflater : FunctionReferenceImpl(1, FragmentCalendarBinding::class.java, "inflate", "inflate(Landroid/view/LayoutInflater;)Lnet/evvotec/anymeeting/calendar/databinding/FragmentCalendarBinding;", 0), Function1<LayoutInflater, FragmentCalendarBinding> {

    /**
     * Returns the exception rather than throwing it, so each call site reads throw
     * missingView(...); getResourceName throws for an id that is not a resource.
     */
    private fun missingView(parent: View, id: Int): NullPointerException {
        val resourceName = parent.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun invoke(p0: LayoutInflater): FragmentCalendarBinding {
        // Inflated with no parent and without attaching, so the returned root is not yet in any
        // hierarchy.
        val view = p0.inflate(R.layout.fragment_calendar, null, false)
        // Optional view, looked up but not kept by the binding
        ViewBindings.a<FloatingActionButton>(R.id.btnScheduleMeeting, view)
        val calendarList = ViewBindings.a<RecyclerView>(R.id.calendarList, view)
            ?: throw missingView(view, R.id.calendarList)
        val toolbarLayout = ViewBindings.a<View>(R.id.calendarToolbarLayout, view)
            ?: throw missingView(view, R.id.calendarToolbarLayout)
        // The toolbar is searched inside the included toolbar layout rather than from the root,
        // and its absence is reported against that layout.
        val toolbar = ViewBindings.a<Toolbar>(R.id.calendarToolbar, toolbarLayout)
            ?: throw missingView(toolbarLayout, R.id.calendarToolbar)
        // This cast and the one at the weekday legend assume the included roots are an
        // AppBarLayout and a LinearLayout; any other root type throws ClassCastException.
        val toolbarBinding = LayoutMainScreenToolbarBinding(toolbarLayout as AppBarLayout, toolbar)
        val currentDate = ViewBindings.a<DateTextView>(R.id.currentDate, view)
            ?: throw missingView(view, R.id.currentDate)
        val dateSelectorAB = ViewBindings.a<AppBarLayout>(R.id.dateSelectorAB, view)
            ?: throw missingView(view, R.id.dateSelectorAB)
        // Optional views, looked up but not kept by the binding
        ViewBindings.a<CollapsingToolbarLayout>(R.id.dateSelectorCT, view)
        ViewBindings.a<ImageView>(R.id.date_selector_handle, view)
        val dateSelectorRV = ViewBindings.a<RecyclerView>(R.id.dateSelectorRV, view)
            ?: throw missingView(view, R.id.dateSelectorRV)
        val joinMeeting = ViewBindings.a<TextView>(R.id.joinMeeting, view)
            ?: throw missingView(view, R.id.joinMeeting)
        val legendLayout = ViewBindings.a<View>(R.id.legendLayout, view)
            ?: throw missingView(view, R.id.legendLayout)
        // All seven weekday labels are required, so a missing one fails inflation, yet none is
        // passed on; the week-days binding receives only the LinearLayout.
        ViewBindings.a<TextView>(R.id.dateSelectorWeekDay1, legendLayout)
            ?: throw missingView(legendLayout, R.id.dateSelectorWeekDay1)
        ViewBindings.a<TextView>(R.id.dateSelectorWeekDay2, legendLayout)
            ?: throw missingView(legendLayout, R.id.dateSelectorWeekDay2)
        ViewBindings.a<TextView>(R.id.dateSelectorWeekDay3, legendLayout)
            ?: throw missingView(legendLayout, R.id.dateSelectorWeekDay3)
        ViewBindings.a<TextView>(R.id.dateSelectorWeekDay4, legendLayout)
            ?: throw missingView(legendLayout, R.id.dateSelectorWeekDay4)
        ViewBindings.a<TextView>(R.id.dateSelectorWeekDay5, legendLayout)
            ?: throw missingView(legendLayout, R.id.dateSelectorWeekDay5)
        ViewBindings.a<TextView>(R.id.dateSelectorWeekDay6, legendLayout)
            ?: throw missingView(legendLayout, R.id.dateSelectorWeekDay6)
        ViewBindings.a<TextView>(R.id.dateSelectorWeekDay7, legendLayout)
            ?: throw missingView(legendLayout, R.id.dateSelectorWeekDay7)
        val weekDaysBinding = LayoutDateSelectorWeekDaysBinding(legendLayout as LinearLayout)
        val progressBar = ViewBindings.a<ProgressBar>(R.id.progressBar, view)
            ?: throw missingView(view, R.id.progressBar)
        val startBtn = ViewBindings.a<TextView>(R.id.startBtn, view)
            ?: throw missingView(view, R.id.startBtn)
        val startBtnLayout = ViewBindings.a<FrameLayout>(R.id.startBtnLayout, view)
            ?: throw missingView(view, R.id.startBtnLayout)
        // Arguments are positional and must follow the binding constructor's order.
        return FragmentCalendarBinding(
            view, calendarList, toolbarBinding, currentDate, dateSelectorAB, dateSelectorRV,
            joinMeeting, weekDaysBinding, progressBar, startBtn, startBtnLayout
        )
    }
}
