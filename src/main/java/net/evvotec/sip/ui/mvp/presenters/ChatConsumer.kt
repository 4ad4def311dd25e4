/*
 * An error handler for opening a chat's management: it logs the failure with the chat's jid and
 * shows an error on the title view.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.necam.mobileuc.R
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.ui.mvp.views.IChatTitleView

// caseId 0: the chat's management could not be opened
class ChatConsumer(val presenter: ChatTitlePresenter, val chat: Chat, val caseId: Int) : Consumer<Throwable> {
    /**
     * caseId is never read, so every error takes this path.
     */
    override fun accept(error: Throwable) {
        presenter.logger.logError(error, "Open chat management failed, chat: " + chat.jid, null)
        (presenter.viewState as IChatTitleView).showChatOperationError(R.string.open_chat_failed)
    }
}
