/*
 * Multi-purpose callback whose behaviour depends on which interface method is called and on kind.
 * subscribe validates a call-through request and completes the Single; accept builds chat title
 * menus or updates a reaction; call forwards messages as an RxJava 1 Completable or logs an
 * input-content error. Each branch casts presenter, argument and the incoming value to fixed
 * types, so callers must pair kind with matching objects.
 */
package net.evvotec.sip.ui.mvp.presenters

import androidx.core.view.inputmethod.InputContentInfoCompat
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.call.CallThroughInfo
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sipdata.utils.phone.PhoneUtils
import rx.Completable
import rx.functions.Func1

class PresenterCallbacks(
    @JvmField val presenter: BasePresenter<*>,
    @JvmField val argument: Any,
    @JvmField val kind: Int
) : SingleOnSubscribe<Unit>, Func1<Any?, Any?>, Consumer<Any> {

    /**
     * subscribe ignores kind and checks errors in order. A connection state of 0 fails with
     * NoNetworkConnection when the network is down and with SipNotRegistered otherwise. After
     * that, an incomplete CallThroughInfo fails with InvalidPhoneNumber.
     */
    override fun subscribe(emitter: SingleEmitter<Unit>) {
        val self = presenter as CallThroughPresenter
        val destinationNumber = argument as String
        if (self.connectionStateService.getState() == 0) {
            if (!self.networkRepository.isNetworkAvailable()) {
                emitter.onError(StartCallThroughError.NoNetworkConnection)
                return
            }

            emitter.onError(StartCallThroughError.SipNotRegistered)
            return
        }

        val phoneInfo = CallThroughInfo(
            sourcePhoneNumber = PhoneUtils.normalize(self.globalStorage.phoneNumber),
            callingNetwork = self.callingNetworkStorage.getCallingNetwork(),
            destinationPhoneNumber = PhoneUtils.cleanNumber(destinationNumber)
        )

        if (!phoneInfo.isComplete()) {
            return emitter.onError(StartCallThroughError.InvalidPhoneNumber)
        }

        // Success is emitted only from the controller's callback, so the Single stays pending
        // until that callback fires.
        self.softPhoneController.sendCallThroughRequest(phoneInfo) { emitter.onSuccess(Unit) }
    }

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val presenter = presenter as ChatTitlePresenter
                val chatWithContact = argument as ChatWithContact
                val uiContact = t as UiContact
                if (chatWithContact.chat.isGroup()) {
                    presenter.showGroupChatMenu(uiContact.jid, true)
                } else {
                    val hasChannels: Boolean = uiContact.channels.isNotEmpty()
                    // This is true only when restrictions exist and lack
                    // ADD_TO_CHANNEL_NOT_ALLOWED. Null chat or restrictions give null, which is
                    // not equal to false, so adding to a channel is shown as not allowed.
                    val channelAddAllowed: Boolean = chatWithContact.chat?.restrictions
                        ?.contains(Chat.Restrictions.ADD_TO_CHANNEL_NOT_ALLOWED) == false
                    presenter.showSingleChatMenu(true, hasChannels, channelAddAllowed)
                }
            }

            // Fallback menus with every option off, for either group or single chat.
            1 -> {
                val self = presenter as ChatTitlePresenter
                val it = argument as ChatWithContact
                if (it.chat.isGroup()) {
                    self.showGroupChatMenu(null, false)
                } else {
                    self.showSingleChatMenu(false, false, false)
                }
            }

            else -> {
                val presenter = presenter as ChatPresenter
                val emoji = argument as Attachment
                val chatJid = t as String
                presenter.updateReaction(chatJid, emoji.id)
            }
        }
    }

    override fun call(value: Any?): Any? {
        when (kind) {
            1 -> {
                val presenter = presenter as ChatPresenter
                val destChat = argument as ChatWithContact
                val collection = value as List<String>
                // The forwardMessages result is converted with RxExtensions.toRxJava1Completable
                // so it fits this RxJava 1 Completable chain.
                return Completable.p(
                    PresenterActionSource(presenter, collection, 1)
                ).c(RxExtensions.toRxJava1Completable(presenter.chatInteractor.forwardMessages(destChat, collection)))
            }

            else -> {
                // Error branch: the throwable is logged before the input content is acted on, and
                // the function returns true rather than the throwable.
                val chatPresenter = presenter as ChatPresenter
                val inputContentInfo = argument as InputContentInfoCompat
                val throwable = value as Throwable
                chatPresenter.logger.error(throwable, null)
                inputContentInfo.d()
                return true
            }
        }
    }
}
