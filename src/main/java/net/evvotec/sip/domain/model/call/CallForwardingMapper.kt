package net.evvotec.sip.domain.model.call

import android.content.Context
import com.necam.mobileuc.R
import javax.inject.Inject

/**
 * Turns the reason of a diverted call (the SIP Diversion header's reason) into the text the
 * incoming call screen shows. An unknown reason is shown as it came.
 */
class CallForwardingMapper @Inject constructor() {

    fun mapReason(context: Context?, reason: String?): String {
        val textRes = when (reason?.trim()?.lowercase()) {
            "user-busy", "busy" -> R.string.call_forward_reason_busy
            "no-answer" -> R.string.call_forward_reason_no_answer
            "unconditional" -> R.string.call_forward_reason_unconditional
            "unavailable" -> R.string.call_forward_reason_unavailable
            else -> return reason.orEmpty()
        }
        return context?.getString(textRes) ?: reason.orEmpty()
    }
}
