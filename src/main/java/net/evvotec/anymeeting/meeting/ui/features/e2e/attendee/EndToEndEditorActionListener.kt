/*
 * Routes the IME action of a key field to the screen that owns it, chosen by type. Both branches
 * cast fragment and binding to that screen's types, so a mismatched type throws ClassCastException
 * at the first editor action.
 */
package net.evvotec.anymeeting.meeting.ui.features.e2e.attendee

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import net.evvotec.anymeeting.meeting.databinding.DialogE2eeEnableHostFlowBinding
import net.evvotec.anymeeting.meeting.databinding.FragmentEndToEndAttendeeBinding
import net.evvotec.anymeeting.meeting.ui.features.e2e.host.EnableEndToEndHostDialogFragment

// type 0: attendee key screen, any other value: host enable dialog
class EndToEndEditorActionListener(
    private val fragment: Fragment,
    private val binding: ViewBinding,
    private val type: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean =
        when (type) {
            // Every action id is passed to the attendee fragment's companion handler, and its
            // result decides whether the action is consumed.
            0 -> EndToEndAttendeeFragment.onKeyEditorAction(
                fragment as EndToEndAttendeeFragment,
                binding as FragmentEndToEndAttendeeBinding,
                v,
                actionId,
                event
            )
            else -> {
                val hostFragment = fragment as EnableEndToEndHostDialogFragment
                val hostBinding = binding as DialogE2eeEnableHostFlowBinding
                when (actionId) {
                    // Only Go submits the field's current text, which may be empty; true consumes
                    // the action, while false for any other id leaves it to default handling.
                    EditorInfo.IME_ACTION_GO -> {
                        hostFragment.viewModel.submitKey(hostBinding.keyInput.text.toString())
                        true
                    }
                    else -> false
                }
            }
        }
}
