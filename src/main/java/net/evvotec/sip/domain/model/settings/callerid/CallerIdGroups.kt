package net.evvotec.sip.domain.model.settings.callerid

import android.content.Context
import com.necam.mobileuc.R

/**
 * Turns a caller ID (a name or a caller ID group) into the text shown for it: the withheld caller
 * ID ("anonymous", any case) gets the app's own wording, any other value is shown as it is.
 */
object CallerIdGroups {

    private const val ANONYMOUS = "anonymous"

    @JvmStatic
    fun getDisplayName(context: Context, callerId: String?): String = when {
        callerId == null -> ""
        callerId.trim().equals(ANONYMOUS, ignoreCase = true) -> context.getString(R.string.caller_id_anonymous)
        else -> callerId
    }
}
