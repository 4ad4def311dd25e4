/*
 * Opens a chat for the received jid through the presenter's transitions when the jid stream emits.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class NavigateToChatJidConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<String> {

    override fun accept(jid: String) {
        presenter.transitions.openChat(jid)
    }
}
