package net.evvotec.sip.ui.mvp.model.chat

import android.net.Uri
import androidx.annotation.DrawableRes

/**
 * One row of the chats chooser: the chat (or contact) messaging id, its title, the avatar to load
 * and the drawable shown when there is none.
 */
data class UiChatDisplayInfo(
    val id: String,
    val name: String,
    val avatarUrl: Uri?,
    @DrawableRes val defaultAvatar: Int
)
