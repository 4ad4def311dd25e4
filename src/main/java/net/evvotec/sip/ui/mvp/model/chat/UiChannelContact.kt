package net.evvotec.sip.ui.mvp.model.chat

import android.net.Uri

/**
 * A contact as the channel screens list it (participants, people to add): who it is, how its row
 * shows it, and whether it is picked.
 */
data class UiChannelContact(
    val uri: Uri?,
    val jid: String?,
    val displayName: String,
    /** The name as the row shows it (search matches in bold). */
    val title: CharSequence = displayName,
    val avatarUrl: String? = null,
    val initials: String? = null,
    var isSelected: Boolean = false
)
