/*
 * Edits the agenda held in the schedule screen's view model, which it reaches through the fragment
 * manager by ScheduleFragment.TAG. The text is copied into the field when the view is created and
 * written back when the view is destroyed. The schedule screen's agenda observer then picks it up
 * when that screen's view returns.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.schedule

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import net.evvotec.anymeeting.calendar.databinding.FragmentAgendaBinding

/**
 * Edits the agenda of the meeting being scheduled; the text is kept when the screen is left.
 */
class AgendaFragment : Fragment() {

    private var binding: FragmentAgendaBinding? = null

    /**
     * Throws if no ScheduleFragment is registered under its tag in the same fragment manager.
     */
    private val viewModel: ScheduleViewModel
        get() = (parentFragmentManager.findFragmentByTag(ScheduleFragment.TAG) as ScheduleFragment).viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAgendaBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.agendaInput.setText(viewModel.agenda.value)
        // A tap anywhere on the screen goes to the text.
        binding.root.setOnClickListener(ScheduleClickHandler(binding, 6))
        return binding.root
    }

    override fun onDestroyView() {
        val schedule = parentFragmentManager.findFragmentByTag(ScheduleFragment.TAG) as? ScheduleFragment
        // Written back before the binding is dropped; the lenient lookup means the text is
        // discarded rather than crashing if the schedule screen is gone.
        binding?.let { schedule?.viewModel?.agenda?.value = it.agendaInput.text.toString() }
        binding = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun onAgendaViewClick(binding: FragmentAgendaBinding, view: View) {
            binding.agendaInput.requestFocus()
            // Puts the cursor after the last character before the keyboard is asked to open.
            binding.agendaInput.setSelection(binding.agendaInput.text.length)
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(binding.agendaInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
