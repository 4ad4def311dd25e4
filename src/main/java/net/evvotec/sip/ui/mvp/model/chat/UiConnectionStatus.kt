package net.evvotec.sip.ui.mvp.model.chat

import androidx.annotation.StringRes
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.messaging.ConnectionStatus

/**
 * The messaging connection as a chat's title shows it: connected (no subtitle needed), still
 * connecting, or disconnected. [labelRes] is the subtitle for the latter two (0 when connected).
 */
enum class UiConnectionStatus(@StringRes val labelRes: Int) {
    CONNECTED(0),
    CONNECTING(R.string.connect_state_connecting),
    DISCONNECTED(R.string.connect_state_disconnected);

    companion object {
        /**
         * A signed-in session is connected. A session connected but not yet signed in counts as
         * connected for a chat only once the chat is opened on it; until then it is connecting.
         * (The title maps the session's state when it subscribes, before its chat is loaded.)
         */
        @JvmStatic
        fun fromConnectionStatus(status: ConnectionStatus, isChatOpened: Boolean): UiConnectionStatus =
            when (status.status) {
                ConnectionStatus.Status.CONNECTING -> CONNECTING
                ConnectionStatus.Status.CONNECTED -> if (isChatOpened) CONNECTED else CONNECTING
                ConnectionStatus.Status.AUTHENTICATED,
                ConnectionStatus.Status.RESUMED,
                ConnectionStatus.Status.INIT_FINISHED -> CONNECTED
                else -> DISCONNECTED
            }
    }
}
