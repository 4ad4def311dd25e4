/*
 * Alert dialog telling the user that a call could not be made. The message names "Sample Phone"
 * and the dialog has only an OK button. build writes the tag, title, message and buttons into the
 * builder's config before returning a plain fragment. On dismiss, the extras and the dialog tag go
 * to the DismissCallback of the target fragment, or else of the activity.
 */
package net.evvotec.sip.ui.dialogs

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.necam.mobileuc.R

class CallCouldNotBeMadeDialog : BaseDialogFragment() {

    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<BaseDialogFragment.Config>(activity, BaseDialogFragment.Config()) {

        override fun build(): DialogFragment {
            val config = this.config
            config.tag = "CallCouldNotBeMadeDialog"

            setTitle(R.string.dialog_title_call_cannot_be_made)
            config.message = context.getString(
                R.string.dialog_message_call_permissions_microphone_access_required_to_call,
                "Sample Phone"
            )

            setButtons(android.R.string.ok, 0)
            return CallCouldNotBeMadeDialog()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, so the base class finishes its dismiss handling before the callback is
        // told.
        super.onDismiss(dialog)

        // The target fragment takes priority over the activity; when neither implements
        // DismissCallback, nothing is reported.
        val targetFragment = (targetFragment as? DismissCallback) ?: (activity as? DismissCallback)

        if (targetFragment != null) {
            val dialogTag = getDialogTag()
            targetFragment.onDialogDismissed(getExtras(), dialogTag)
        }
    }
}
