/*
 * Shows the channel properties fragment for the chat whose jid arrives in the intent. It also
 * builds, lazily, the manage-chat component that fragment draws on. newIntent stores the chat's
 * jid under EXTRA_CHAT_JID, and onCreate reads it back, turning a missing extra into an empty
 * string. The component is built with skip-chat-creation on and no fork jid. When the session
 * check fails, a logout starts and null is returned; the field stays null, so the next call tries
 * again.
 */
package net.evvotec.sip.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.necam.mobileuc.R
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.ui.fragments.channels.ChannelPropertiesFragment

/**
 * Hosts the management of a group chat (extra "arg_chat_jid"): its properties, members, mute and
 * leave, on the channel properties screen.
 */
class ManageChatActivity : BaseActivity(), HasComponent<ManageChatComponent> {

    private var manageChatComponent: ManageChatComponent? = null

    /** Built once from the user session; with no session a logout starts and it stays null. */
    override fun getComponent(): ManageChatComponent? {
        if (manageChatComponent == null) {
            // Runs before userSessionManager is used just below.
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                // Each step is null-safe, so a missing user component or builder leaves the field
                // null instead of throwing.
                manageChatComponent = userSessionManager.getUserComponent()?.getManageChatComponentBuilder()
                    ?.fragment(this)
                    ?.isSkipChatCreation(true)
                    ?.forkJid(null)
                    ?.build()
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
        }
        return manageChatComponent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secondary_without_tolbar)
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // replacing it again would discard the restored fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_layout, ChannelPropertiesFragment.newInstance(intent.getStringExtra(EXTRA_CHAT_JID).orEmpty()))
                .commit()
        }
    }

    companion object {
        const val EXTRA_CHAT_JID = "arg_chat_jid"

        @JvmStatic
        fun newIntent(context: Context, chat: Chat): Intent =
            Intent(context, ManageChatActivity::class.java).putExtra(EXTRA_CHAT_JID, chat.jid)
    }
}
