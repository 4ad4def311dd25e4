/*
 * Collects invitee email addresses into the schedule screen's shared view model. The add button
 * passes the typed text to ScheduleViewModel.invite. onViewCreated then observes two results: an
 * invalid address sets an error on the input, and any change to the invitee list redraws the list
 * and clears the input.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.ui.button
import net.evvotec.anymeeting.common.ui.label
import net.evvotec.anymeeting.common.ui.verticalLayout

/**
 * Adds invitees to the meeting being scheduled by their email addresses.
 */
class InviteAttendeesFragment : Fragment() {

    private val viewModel: ScheduleViewModel
        get() = (parentFragmentManager.findFragmentByTag(ScheduleFragment.TAG) as ScheduleFragment).viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Views are tagged so onViewCreated can find them again without stored references.
        val address = EditText(context).apply { tag = TAG_ADDRESS; hint = context.getString(R.string.meetings_invite_hint) }
        return context.verticalLayout().apply {
            addView(address)
            addView(context.button(context.getString(R.string.meetings_invite_add)) { viewModel.invite(address.text.toString()) })
            addView(context.verticalLayout().apply { tag = TAG_LIST })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val address = view.findViewWithTag<EditText>(TAG_ADDRESS)
        val list = view.findViewWithTag<LinearLayout>(TAG_LIST)
        viewModel.inviteEvent.observe(viewLifecycleOwner, ScheduleObserver(0) { event: Any? ->
            if (event != null) {
                address.error = getString(R.string.meetings_invite_invalid)
                // Reset to null after showing, so a later observer, such as a recreated view, does
                // not show the same error again.
                viewModel.inviteEvent.value = null
            }
        })
        // Redraws the whole list on each change. The first delivery on observe also clears the
        // input. A duplicate address leaves the list unchanged, so no redraw happens and the typed
        // text stays.
        viewModel.invitees.observe(viewLifecycleOwner, ScheduleObserver(1) { invitees: Any? ->
            list.removeAllViews()
            (invitees as List<*>).forEach { list.addView(view.context.label(it.toString())) }
            address.text.clear()
        })
    }

    companion object {
        const val TAG_ADDRESS = "invite_address"
        const val TAG_LIST = "invite_list"

        /**
         * Passes value to function and returns its result; onInviteStateChanged below does the
         * same.
         */
        @JvmStatic
        fun onInviteEventChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onInviteStateChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)
    }
}
