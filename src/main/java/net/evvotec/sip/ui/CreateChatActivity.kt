/*
 * Hosts the chat-creation flow: it builds a chat-management component from the user session,
 * injects itself from that component, and on resume attaches a navigator and opens the first
 * screen of the flow. The intent extras decide two things: how the component is built (the skip
 * flag and the fork JID) and which first screen is shown. The injected smart router holds the
 * current step. That step stays NONE until this activity opens a screen, so each first screen is
 * opened only once. The navigator is attached only between onResume and onPause.
 */
package net.evvotec.sip.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.ui.navigation.managechat.ManageChannelSmartRouter
import net.evvotec.sip.ui.navigation.managechat.ManageChatStep
import net.evvotec.sip.ui.navigation.managechat.Screens
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

class CreateChatActivity : BaseActivity(), HasComponent<ManageChatComponent> {
    @Inject
    lateinit var manageChannelSmartRouter: ManageChannelSmartRouter

    @Inject
    lateinit var navigatorHolder: NavigatorHolder
    override fun getContainerId(): Int = R.id.content_layout
    /**
     * Built at construction with the same container id that getContainerId returns, so screens
     * opened through the router replace fragments inside content_layout.
     */
    private val navigator = AppNavigator(this, R.id.content_layout)
    /**
     * Cached after the first successful build. It stays null while the session check fails.
     */
    private var manageChatComponent: ManageChatComponent? = null

    /**
     * The extras are read on every call, but only the first call with a valid session uses them;
     * later calls return the cached component. When the session check fails, it starts logout and
     * returns null, and onCreate then skips injection.
     */
    override fun getComponent(): ManageChatComponent? {
        val extras = intent.extras
        val skipChatCreation = extras?.getBoolean("skip_chat_creation") ?: false
        val extrasFork = intent.extras
        val forkJid = extrasFork?.getString("extra_fork_chat_jid")
        if (manageChatComponent == null) {
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                manageChatComponent = userSessionManager.getUserComponent()!!
                    .getManageChatComponentBuilder()
                    .fragment(this)
                    .isSkipChatCreation(skipChatCreation)
                    .forkJid(forkJid)
                    .build()
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
        }
            return manageChatComponent
    }
    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View, AppFeature.User.Messaging)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.log("[CreateChatActivity.onCreate]")
        // This must run before onResume, which uses the injected router and navigator holder.
        getComponent()?.inject(this)
        setContentView(R.layout.activity_secondary_without_tolbar)
    }

    override fun setTitleShown(show: Boolean, title: CharSequence) {
        // no-op
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Detached before super.onPause so that the shared holder does not keep the navigator of a
        // paused activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Attached before any navigateTo below, so this activity's navigator executes the first
        // screen.
        navigatorHolder.setNavigator(navigator)
        val extras = intent.extras
        val skipChatCreation = extras?.getBoolean("skip_chat_creation") ?: false
        val extrasFork = intent.extras
        val forkChatJid = extrasFork?.getString("extra_fork_chat_jid")
        val extrasShowCpnMessage = intent.extras
        val createCpnMessage = extrasShowCpnMessage?.getBoolean("extra_create_cpn_chat") ?: false
        val extrasSmsGroupMms = intent.extras
        val smsGroupSupported = extrasSmsGroupMms?.getBoolean("group_mms_channel_creation_enabled") ?: false
        // Each branch only navigates when no step has been started yet
        val step = ManageChatStep.NONE
        // The extras are checked in this order: the CPN flag, then the skip flag, then the fork
        // JID. For example, create_cpn=true with skip=true opens the company SMS screen. skip=true
        // with group MMS off opens the SMS contact screen. With no extras, forkChatJid is null and
        // the new message screen opens.
        if (createCpnMessage) {
            val router = manageChannelSmartRouter
            if (router.currentStep == step) {
                router.currentStep = ManageChatStep.NEW_CPN_MESSAGE
                router.router.navigateTo(Screens.newCompanySmsMessageScreen())
            }
        } else if (skipChatCreation) {
            if (smsGroupSupported) {
                val router = manageChannelSmartRouter
                if (router.currentStep == step) {
                    router.currentStep = ManageChatStep.ADD_SMS_PARTICIPANTS
                    router.router.navigateTo(Screens.newSmsChannelParticipantsScreen())
                }
            } else {
                val router = manageChannelSmartRouter
                if (router.currentStep == step) {
                    router.currentStep = ManageChatStep.SMS_CONTACT
                    router.router.navigateTo(Screens.newSmsScreen())
                }
            }
        } else if (forkChatJid == null) {
            val router = manageChannelSmartRouter
            if (router.currentStep == step) {
                router.currentStep = ManageChatStep.NEW_MESSAGE
                router.router.navigateTo(Screens.newMessageScreen())
            }
        } else {
            // The fork JID is passed to the channel name screen, which becomes the first step when
            // forking an existing chat.
            val router = manageChannelSmartRouter
            if (router.currentStep == step) {
                router.currentStep = ManageChatStep.NAME
                router.router.navigateTo(Screens.newChannelNameScreen(forkChatJid))
            }
        }
    }

    /**
     * Only the CPN flag is set here, so onResume reads skip_chat_creation and group MMS as false
     * and the fork JID as null.
     */
    companion object {
        /** The flow's activity; [createCpnChat] starts it on the company SMS recipient search. */
        @JvmStatic
        fun newInstance(context: Context, createCpnChat: Boolean): Intent =
            Intent(context, CreateChatActivity::class.java).putExtra("extra_create_cpn_chat", createCpnChat)
    }
}
