/*
 * Lets an attendee type the meeting's key and hands it to the view model, either from the submit
 * button or from the key field's Go action in onKeyEditorAction. The view follows the model's
 * LiveData: the button's enabled state, a too-short or wrong-key message, and a close event. On
 * that event the screen removes itself from the fragment manager that added it.
 */
package net.evvotec.anymeeting.meeting.ui.features.e2e.attendee

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.ui.BaseFragment
import net.evvotec.anymeeting.common.ui.lifecycle.FragmentViewBindingProperty
import net.evvotec.anymeeting.meeting.databinding.FragmentEndToEndAttendeeBinding
import net.evvotec.anymeeting.meeting.ui.util.injectableFragmentViewModels

/**
 * An attendee of an end-to-end encrypted meeting enters the key the host set; the screen closes
 * once the key is accepted or the host turns encryption off.
 */
class EndToEndAttendeeFragment : BaseFragment() {

    override val binding: FragmentEndToEndAttendeeBinding? by FragmentViewBindingProperty(FragmentEndToEndAttendeeBinding::inflate)
    val viewModel: EndToEndAttendeeViewModel by injectableFragmentViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no binding, no listener or observer is set up, so the screen stays inert.
        val binding = binding ?: return
        binding.keyInput.setOnEditorActionListener(EndToEndEditorActionListener(this, binding, 0))
        binding.submitBtn.setOnClickListener { viewModel.submitKey(binding.keyInput.text.toString()) }
        viewModel.isSubmitEnabled.observe(viewLifecycleOwner) { binding.submitBtn.isEnabled = it }
        viewModel.keyTooShort.observe(viewLifecycleOwner) {
            if (it) binding.keyError.text = getString(R.string.meeting_e2e_key_too_short)
        }
        // A request error means the key was refused. Submitting is cleared and the button is
        // enabled again, so another key can be tried.
        viewModel.requestError.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.keyError.text = getString(R.string.meeting_e2e_wrong_key)
                viewModel.isSubmitting.value = false
                viewModel.isSubmitEnabled.value = true
            }
        }
        viewModel.closeEvent.observe(viewLifecycleOwner) {
            // The removal is committed allowing state loss, so the screen is still removed when
            // the close event arrives after the activity has saved its state.
            if (it) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        /** The Go action of the key field submits the typed key. */
        fun onKeyEditorAction(
            fragment: EndToEndAttendeeFragment,
            binding: FragmentEndToEndAttendeeBinding,
            v: TextView?,
            actionId: Int,
            event: KeyEvent?
        ): Boolean = when (actionId) {
            EditorInfo.IME_ACTION_GO -> {
                fragment.viewModel.submitKey(binding.keyInput.text.toString())
                true
            }
            else -> false
        }
    }
}
