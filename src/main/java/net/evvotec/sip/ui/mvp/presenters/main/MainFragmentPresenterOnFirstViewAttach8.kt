/*
 * Mirrors an unread message counter onto the messaging section's badge, looking up that section's
 * position by its tag on each update.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate

class MainFragmentPresenterOnFirstViewAttach8(
    val presenter: MainFragmentPresenter
) : (UnreadCounterUpdate) -> Unit {
    override fun invoke(unreadCounterUpdate: UnreadCounterUpdate) {
        val messagesCount = unreadCounterUpdate.unreadCount
        val messagesSectionIndex = presenter.mainSections.getPositionForTag("MessagingFragment")
        // Only a positive count shows a badge. For example, 3 shows a badge of 3, while 0 hides
        // it.
        if (messagesCount > 0) {
            presenter.viewState.showCounterBadge(messagesSectionIndex, messagesCount)
        } else {
            presenter.viewState.hideCounterBadge(messagesSectionIndex)
        }
    }
}
