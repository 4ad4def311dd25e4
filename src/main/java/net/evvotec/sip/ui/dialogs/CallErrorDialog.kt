package net.evvotec.sip.ui.dialogs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.necam.mobileuc.R

/**
 * Tells the user a call to a number cannot be made now: either the softphone is not registered
 * ([Builder.showNotification]) or there is no network.
 */
class CallErrorDialog : BaseDialogFragment() {

    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<BaseDialogFragment.Config>(activity, BaseDialogFragment.Config()) {

        private var phoneNumber: String? = null

        /** True when the softphone is not registered, false when the network is missing. */
        var showNotification = false

        /** Whether the call may be dialled again; handed back with the dialog's extras. */
        var canRedial: Boolean
            get() = config.extras.getBoolean(EXTRA_CAN_REDIAL, true)
            set(value) = config.extras.putBoolean(EXTRA_CAN_REDIAL, value)

        fun setPhoneNumber(phoneNumber: String?) {
            this.phoneNumber = phoneNumber
        }

        override fun build(): DialogFragment {
            config.tag = "CallErrorDialog"
            setTitle(R.string.dialog_title_call_cannot_be_made)
            val messageId = if (showNotification) R.string.calling_error_not_registered else R.string.calling_error_network
            config.message = context.getString(messageId, phoneNumber.orEmpty())
            setButtons(android.R.string.ok, 0)
            return CallErrorDialog()
        }
    }

    companion object {
        const val EXTRA_CAN_REDIAL = "can_redial"
    }
}
