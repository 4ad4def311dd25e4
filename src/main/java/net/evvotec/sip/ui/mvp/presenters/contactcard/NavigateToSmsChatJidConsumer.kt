/*
 * Opens a chat with the emitted value through the presenter's transitions, making the same call as
 * the plain chat path.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class NavigateToSmsChatJidConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<String> {

    override fun accept(it: String) {
        presenter.transitions.openChat(it)
    }
}
