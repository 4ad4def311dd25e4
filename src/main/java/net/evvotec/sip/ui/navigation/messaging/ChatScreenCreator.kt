/*
 * Turns the chat JID given at construction into a ChatActivity Intent, so a Cicerone activity
 * screen can open that chat.
 */
package net.evvotec.sip.ui.navigation.messaging

import android.content.Context
import android.content.Intent

import com.github.terrakok.cicerone.androidx.Creator

import net.evvotec.sip.ui.ChatActivity

internal class ChatScreenCreator(
    private val chatJid: String
) : Creator<Context, Intent> {
    override fun create(context: Context): Intent = ChatActivity.newIntent(context, chatJid)
}
