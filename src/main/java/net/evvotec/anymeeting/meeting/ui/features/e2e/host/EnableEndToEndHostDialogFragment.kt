/*
 * Builds the host's key dialog from its binding and passes the typed key to the view model from
 * the enable button or the field's editor action. It dismisses once the model reports that
 * encryption is on.
 */
package net.evvotec.anymeeting.meeting.ui.features.e2e.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.necam.mobileuc.R
import net.evvotec.anymeeting.meeting.databinding.DialogE2eeEnableHostFlowBinding
import net.evvotec.anymeeting.meeting.ui.features.e2e.attendee.EndToEndEditorActionListener
import net.evvotec.anymeeting.meeting.ui.util.injectableFragmentViewModels

/** The host types the meeting's end-to-end key and turns encryption on with it. */
class EnableEndToEndHostDialogFragment : DialogFragment() {

    val viewModel: EnableEndToEndHostViewModel by injectableFragmentViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogE2eeEnableHostFlowBinding.inflate(inflater, container, false)
        binding.keyInput.setOnEditorActionListener(EndToEndEditorActionListener(this, binding, 1))
        binding.enableBtn.setOnClickListener { viewModel.submitKey(binding.keyInput.text.toString()) }
        viewModel.keyTooShort.observe(viewLifecycleOwner) {
            // Clears the message whenever the flag is false, so an old warning does not linger.
            binding.keyError.text = if (it) getString(R.string.meeting_e2e_key_too_short) else ""
        }
        // Dismissing allows state loss, so the dialog also closes when the event arrives after
        // state was saved.
        viewModel.closeEvent.observe(viewLifecycleOwner) { if (it) dismissAllowingStateLoss() }
        return binding.root
    }
}
