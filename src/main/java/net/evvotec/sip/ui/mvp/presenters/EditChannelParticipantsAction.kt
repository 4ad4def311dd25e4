/*
 * Completion callback for editing channel participants, chosen by kind. Kind 0 closes the keyboard
 * and cancels the chat interactor; any other kind hides the progress dialog, closes the keyboard
 * and completes with the channel JID.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.ui.mvp.views.IEditChannelParticipantsView

class EditChannelParticipantsAction(
    @JvmField val presenter: EditChannelParticipantsPresenter,
    @JvmField val kind: Int
) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                (presenter.view as IEditChannelParticipantsView).closeKeyboard()
                presenter.manageChatInteractor.cancel()
            }
            else -> {
                (presenter.view as IEditChannelParticipantsView).hideProgressDialog()
                (presenter.view as IEditChannelParticipantsView).closeKeyboard()
                presenter.manageChatInteractor.complete(presenter.channelJid)
            }
        }
    }
}
