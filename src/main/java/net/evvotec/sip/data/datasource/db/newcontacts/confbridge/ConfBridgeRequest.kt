package net.evvotec.sip.data.datasource.db.newcontacts.confbridge

import android.app.Activity
import android.view.View
import com.necam.mobileuc.R
import net.evvotec.sip.data.datasource.xmpp.IXmppConnectionStateListener

/**
 * A state callback chosen by id, with one untyped target whose meaning depends on that id.
 *
 * 1: the connection state of the multi-user-chat wrapper; [target] is that wrapper, told through
 *    its connection-state listener when the connection opens or closes.
 * 2: whether a meeting is running; [target] is the main activity, whose "back to meeting" bar is
 *    shown while a meeting runs and hidden otherwise.
 */
class ConfBridgeRequest(val target: Any, val id: Int) : (Boolean) -> Unit {

    override fun invoke(active: Boolean) {
        when (id) {
            1 -> {
                val listener = target as IXmppConnectionStateListener
                if (active) listener.onConnected() else listener.connectionClosed()
            }

            else -> {
                val activity = target as Activity
                activity.findViewById<View>(R.id.back_to_meeting_layout)?.visibility =
                    if (active) View.VISIBLE else View.GONE
            }
        }
    }
}
