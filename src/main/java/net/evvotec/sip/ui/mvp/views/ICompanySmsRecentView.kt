/*
 * Declares the recent company SMS chats screen's view calls and the Moxy replay strategy each one
 * uses.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ICompanySmsRecentView : MvpView {
    fun setRecentChats(recentChats: List<Any?>?)

    /**
     * Overrides the interface default so opening a chat is never kept for replay.
     */
    @StateStrategyType(SkipStrategy::class)
    fun openChat(chatId: String?)

    fun stopLayoutRefresh()

    fun goBack()
}
