package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem

/** The company SMS chats search: the found chats, loading rows, and the empty and no-query hints. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ISearchCompanySmsChatsView : MvpView {

    fun showPlaceholders()

    fun setChats(chats: List<UiFoundChannelItem>)

    fun showEmptyResultViews(show: Boolean)

    fun showNoQueryViews(show: Boolean)
}
