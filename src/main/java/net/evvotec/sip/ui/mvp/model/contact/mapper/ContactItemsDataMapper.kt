package net.evvotec.sip.ui.mvp.model.contact.mapper

import android.content.Context
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact

/**
 * The avatar placeholder and name of a chat or contact as the chat title and the contact card show
 * them; context gives the texts.
 */
class ContactItemsDataMapper @Inject constructor(val context: Context) {

    fun getChatIcon(isGroup: Boolean, isSmsGroup: Boolean, isSmsGroupNameEmpty: Boolean): Int =
        mapChatIcon(isGroup, isSmsGroup, isSmsGroupNameEmpty)

    fun getDisplayName(contact: UiChannelContact?): String = contact?.displayName.orEmpty()

    companion object {
        /** Groups show the group avatar; an SMS group without a name shows as the person it reaches. */
        @JvmStatic
        fun mapChatIcon(isGroup: Boolean, isSmsGroup: Boolean, isSmsGroupNameEmpty: Boolean): Int =
            if (isGroup && !(isSmsGroup && isSmsGroupNameEmpty)) R.drawable.ic_conversations_avatar
            else R.drawable.ic_main_avatar
    }
}
