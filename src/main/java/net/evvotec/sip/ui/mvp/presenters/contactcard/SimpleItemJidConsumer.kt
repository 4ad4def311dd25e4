/*
 * Opens a chat for the jid emitted by the simple item stream through the presenter's transitions.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class SimpleItemJidConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<String> {

    override fun accept(contactJid: String) {
        presenter.transitions.openChat(contactJid)
    }
}
