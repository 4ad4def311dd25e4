package net.evvotec.sip.ui.mvp.views.chats

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.chat.UiReactionAuthors

/**
 * SingleStateStrategy clears earlier commands, so a reattached view gets only the latest authors
 * list.
 */
interface IReactionsAuthorsView : MvpView {

    /**
     * Displays reaction authors.
     * @param authors List of UiReactionAuthors objects representing the reaction authors.
     */
    @StateStrategyType(SingleStateStrategy::class)
    fun showAuthors(authors: List<UiReactionAuthors>)
}
