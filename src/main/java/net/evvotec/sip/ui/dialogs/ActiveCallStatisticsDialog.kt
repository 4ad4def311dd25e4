package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import net.evvotec.sip.di.application.user.HasUserComponent

/**
 * The statistics of the call in progress. Closing it runs [onDismissCallback] when the dialog is
 * [clickable] (e.g. to bring back the call screen).
 */
class ActiveCallStatisticsDialog : CallStatisticsDialog() {

    var clickable: Boolean = true

    var onDismissCallback: (() -> Unit)? = null

    override val closeClickVariant: Int = 2

    override fun inject(): Boolean {
        val component = (activity as? HasUserComponent)?.userComponent ?: return false
        component.injectActiveCallStatisticsDialog(this)
        return true
    }

    companion object {
        const val TAG = "ActiveCallStatisticsDialog"

        @JvmStatic
        fun newInstance(callId: Int): ActiveCallStatisticsDialog = ActiveCallStatisticsDialog().apply {
            arguments = Bundle().apply { putInt(ARG_CALL_ID, callId) }
        }
    }
}
