/*
 * Alert dialog telling the user that a call could not be continued. The message names "Sample
 * Phone" and the dialog has only an OK button. build fills in the builder's shared config and then
 * returns a bare fragment. When the dialog is dismissed, the DismissCallback of the target
 * fragment, or else of the activity, gets the extras and the dialog tag.
 */
package net.evvotec.sip.ui.dialogs

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import com.necam.mobileuc.R
import net.evvotec.sip.ui.CallActivity

class CallCouldNotBeContinuedDialog : BaseDialogFragment() {

    class Builder(callActivity: CallActivity) :
        BaseDialogFragment.Builder<BaseDialogFragment.Config>(callActivity, BaseDialogFragment.Config()) {

        override fun build(): DialogFragment {
            val config = this.config
            // The tag set here is what getDialogTag later reports to the dismiss callback.
            config.tag = "CallCouldNotBeContinuedDialog"

            setTitle(R.string.dialog_title_could_not_be_continued)

            config.message = context.getString(
                R.string.dialog_message_call_permissions_microphone_access_required,
                "Sample Phone"
            )

            setButtons(android.R.string.ok, 0)
            return CallCouldNotBeContinuedDialog()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The target fragment is checked before the activity; if neither implements
        // DismissCallback, the dismissal is not reported.
        val targetFragment = (targetFragment as? DismissCallback) ?: (activity as? DismissCallback)

        if (targetFragment != null) {
            val dialogTag = getDialogTag()
            targetFragment.onDialogDismissed(getExtras(), dialogTag)
        }
    }
}
