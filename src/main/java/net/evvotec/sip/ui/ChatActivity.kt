package net.evvotec.sip.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.necam.mobileuc.R
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.chat.ChatComponent
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.ui.fragments.chats.ChatFragment

/**
 * Hosts the chat with one JID (extra "arg_chat_jid"). Content shared into a chat arrives here too
 * (RouterActivity retargets the share intent); the chat's presenter reads it from the intent.
 */
class ChatActivity : BaseActivity(), HasComponent<ChatComponent> {

    private var chatComponent: ChatComponent? = null

    /** Built once from the user session; with no session a logout starts and it stays null. */
    override fun getComponent(): ChatComponent? {
        if (chatComponent == null) {
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                chatComponent = userSessionManager.getUserComponent()?.getChatComponent()
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
        }
        return chatComponent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secondary)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_layout, ChatFragment.newInstance(intent.getStringExtra(EXTRA_CHAT_JID)), ChatFragment.TAG)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_CHAT_JID = "arg_chat_jid"

        /** Fragments pass their context, which is null once detached; the intent then names the class alone. */
        @JvmStatic
        fun newIntent(context: Context?, jid: String?): Intent =
            (if (context != null) Intent(context, ChatActivity::class.java)
            else Intent().setClassName("com.necam.mobileuc", ChatActivity::class.java.name))
                .putExtra(EXTRA_CHAT_JID, jid)

        @JvmStatic
        fun createIntent(context: Context?, jid: String?): Intent = newIntent(context, jid)

        @JvmStatic
        fun getStartIntent(context: Context?, jid: String?): Intent = newIntent(context, jid)
    }
}
