package net.evvotec.sip.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import com.necam.mobileuc.R
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.chat.ChatComponent
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragmentClickListener
import net.evvotec.sip.ui.mvp.presenters.ChatTitlePresenter
import net.evvotec.sip.ui.mvp.views.IChatTitleView

/**
 * Hosts the chat with one JID (extra "arg_chat_jid"). Content shared into a chat arrives here too
 * (RouterActivity retargets the share intent); the chat's presenter reads it from the intent.
 */
class ChatActivity : BaseActivity(), HasComponent<ChatComponent>, IChatTitleView {

    /** The chat header's presenter (bound by ChatActivity$$PresentersBinder): its name and subtitle go to the action bar. */
    lateinit var chatTitlePresenter: ChatTitlePresenter

    private var chatComponent: ChatComponent? = null

    /** Whether the header's search item shows (the title presenter's showSearchMenuItem). */
    private var searchMenuItemShown = false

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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chat_options, menu)
        val search = menu.findItem(R.id.search).apply { isVisible = searchMenuItemShown }
        // The search item opens its own field: a submitted query runs the chat's search (its click type 11), closing the field closes the search.
        (search.actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?) = true.also { chatFragment()?.let { ChatFragmentClickListener(it, 11).onClick(search.actionView) } }
            override fun onQueryTextChange(newText: String?) = false
        })
        search.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem) = true
            override fun onMenuItemActionCollapse(item: MenuItem) = true.also { chatFragment()?.setSearchNavLayoutVisible(false) }
        })
        return true
    }

    /** The title presenter rebuilds the menu on each chat update (IChatTitleView.invalidateOptionsMenu); not while the search field is open, as a rebuild closes it. */
    override fun invalidateOptionsMenu() {
        if (findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)?.hasExpandedActionView() != true) super.invalidateOptionsMenu()
    }

    private fun chatFragment() = supportFragmentManager.findFragmentByTag(ChatFragment.TAG) as? ChatFragment

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun updateChatName(groupName: CharSequence?) {
        title = groupName
    }

    override fun updateChatSubtitle(chatSubtitle: CharSequence?) {
        supportActionBar?.subtitle = chatSubtitle
    }

    override fun updateChatSubtitle(statusOrParticipants: CharSequence?, showIcons: Boolean) = updateChatSubtitle(statusOrParticipants)

    override fun showChatOperationError(messageResId: Int, vararg args: Any?) =
        Toast.makeText(this, getString(messageResId, *args), Toast.LENGTH_SHORT).show()

    override fun closeChat() = finish()

    /** A loaded chat's header opens its management: a channel's properties or the contact's card. */
    override fun setChatTitleClickListenersEnabled(enabled: Boolean) =
        findViewById<View>(R.id.toolbar).setOnClickListener(if (enabled) View.OnClickListener { chatTitlePresenter.openChatManagement(this) } else null)

    override fun showSearchMenuItem(show: Boolean) {
        searchMenuItemShown = show
        invalidateOptionsMenu()
    }

    // The header has no icon, type mark, other menu items, search layout (its search item holds the field), progress or join button of its own.
    override fun addSearchStringLengthFilter(maxLength: Int) = Unit
    override fun clearSearchLayout() = Unit
    override fun hideChatMenuItems() = Unit
    override fun hideProgress() = Unit
    override fun hideSearchLayout() = Unit
    override fun setMenuChannelMode(isChannel: Boolean) = Unit
    override fun showChatTypeMark(enabled: Boolean) = Unit
    override fun showContactMenuItems(showHistory: Boolean, showVideoCall: Boolean, showCreate: Boolean, showRenameAndDelete: Boolean, banUnbanVisibility: Boolean) = Unit
    override fun showDeleteChatConfirmationDialog() = Unit
    override fun showGroupChatMenuItems(showRename: Boolean, showLeave: Boolean) = Unit
    override fun showJoinChannelButton(show: Boolean) = Unit
    override fun showMuteMenuItem(show: Boolean) = Unit
    override fun showPinMenuItem(show: Boolean) = Unit
    override fun showProgress(progressTitle: Int) = Unit
    override fun showSearchLayout() = Unit
    override fun updateChatIcon(avatarFallbackResId: Int) = Unit
    override fun updateChatIcon(chatIcon: String?) = Unit
    override fun updateChatTypeMark(typeMark: Int) = Unit
    override fun updateMuteChatMenuItem(isMuted: Boolean) = Unit
    override fun updatePinChatMenuItem(isPinned: Boolean) = Unit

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
