/*
 * One Action type shared by several presenters. Kind picks the branch, and that branch casts
 * presenter and argument to the types it expects, so a mismatched pairing fails with a cast
 * exception when run executes. Kind 0 finishes call blocking with an undo offer, kind 1 applies a
 * calling-network number, kind 2 closes a deleted chat, and any other kind marks an SMS channel
 * contact as added.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.ui.mvp.views.ICallBlockingsView
import net.evvotec.sip.ui.mvp.views.ICallingNetworkSettingView
import net.evvotec.sip.ui.mvp.views.IChatTitleView

class PresenterAction(
    @JvmField val presenter: BasePresenter<*>,
    @JvmField val argument: Any,
    @JvmField val kind: Int
) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                val self = presenter as CallBlockingsPresenter
                val value = argument as Collection<String>
                // Reloads without forcing an update; the undo callback passes the same numbers to
                // unblockNumbers.
                self.loadCallBlockings(false)
                (self.view as ICallBlockingsView?)?.stopActionMode()
                (self.view as ICallBlockingsView?)?.showUndoAction { self.unblockNumbers(ArrayList(value)) }
                (self.view as ICallBlockingsView?)?.showProgress(false)
                (self.view as ICallBlockingsView?)?.setListEnabled(true)
            }
            1 -> {
                val self = presenter as CallingNetworkSettingFragmentPresenter
                val value = argument as String
                self.callThroughInteractor.updatePhoneNumber(value)
                // updatePhoneNumber runs for every value, including an empty one. Only an empty
                // string takes the disabling path, which turns off the carrier switch, logs two
                // analytics events and clears the calling-network screens.
                if (value.isNotEmpty()) {
                    (self.view as ICallingNetworkSettingView).goToCallingNetworkScreen()
                } else {
                    self.callingNetworkStorage.setCarrierSwitchEnabled(false)
                    val disabledEvent = Event.Builder(EventNames.CALL_THROUGH_DISABLED).build()
                    self.callThroughAnalyticsHelper.analytics.logEvent(disabledEvent, null)
                    val emptyNumberEvent = Event.Builder(EventNames.CALLING_NETWORK_EMPTY_MOBILE_NUMBER).build()
                    self.callThroughAnalyticsHelper.analytics.logEvent(emptyNumberEvent, null)
                    (self.view as ICallingNetworkSettingView?)?.clearCallingNetworkScreens()
                }
            }
            2 -> {
                val self = presenter as ChatTitlePresenter
                val chat = argument as Chat
                // Logs the deleted chat's JID before asking the view to close it.
                self.logger.info("[Chat deleted. closeChat. chatJid:${chat.jid}]", null)
                (self.view as IChatTitleView).closeChat()
            }
            else -> {
                // Every kind other than 0, 1 and 2 ends up here.
                val self = presenter as NewSmsChannelParticipantsPresenter
                val contact = argument as ProvisionalSmsChannelContact
                self.applyContactSelection(contact, isAdded = true)
            }
        }
    }
}
