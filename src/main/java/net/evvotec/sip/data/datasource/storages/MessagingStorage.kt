package net.evvotec.sip.data.datasource.storages

import android.content.Context
import android.content.SharedPreferences

/** The messaging flags of this device, in a preferences file of their own; each is on until turned off. */
class MessagingStorage(context: Context) : IMessagingStorage {

    private val prefs: SharedPreferences = context.getSharedPreferences("messaging_settings", Context.MODE_PRIVATE)

    override fun isChatEnabled(): Boolean = prefs.getBoolean("chatEnabled", true)

    override fun isMessageHistoryEnabled(): Boolean = prefs.getBoolean("messageHistoryEnabled", true)

    override val isFileSharingEnabled: Boolean
        get() = prefs.getBoolean("fileSharingEnabled", true)
}
