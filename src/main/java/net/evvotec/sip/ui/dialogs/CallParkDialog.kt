package net.evvotec.sip.ui.dialogs

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.necam.mobileuc.R

/**
 * Tells where a call was parked (the number to pick it up from) or, from the main screen, shows
 * a softphone error text. Its dismissal is reported under the tag "CallParkDialog".
 */
class CallParkDialog : BaseDialogFragment() {

    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<BaseDialogFragment.Config>(activity, BaseDialogFragment.Config()) {

        /** Shown as it is, when set. */
        var message: String? = null

        /** The number the parked call can be picked up from. */
        var numberToTransfer: String? = null

        override fun build(): DialogFragment {
            config.tag = "CallParkDialog"
            setTitle(R.string.call_park_dialog_title)
            config.message = message ?: numberToTransfer?.let {
                context.getString(R.string.call_park_dialog_message, it)
            }
            setButtons(android.R.string.ok, 0)
            return CallParkDialog()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val callback = (targetFragment as? DismissCallback) ?: (activity as? DismissCallback)
        callback?.onDialogDismissed(getExtras(), getDialogTag())
    }
}
