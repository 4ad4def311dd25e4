/*
 * Declares one call for handing a list of presence statuses to a view.
 */
package net.evvotec.sip.ui.mvp.views.chats

import com.arellomobile.mvp.MvpView
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

interface IReactionAuthorsView : MvpView {
    fun showAuthors(authors: List<UiPresenceStatus>)
}
