/*
 * Declares the view calls shared by the channel search screens. The interface sets no default
 * strategy, so each method names its own: navigation and the progress dialog are skipped for views
 * that attach later, errors and presence updates run once, and result batches are all kept.
 */
package net.evvotec.sip.ui.mvp.views.channels.search

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

interface IBaseChannelSearchView : MvpView {

    @StateStrategyType(value = SkipStrategy::class)
    fun startChatScreen(chatId: String)

    @StateStrategyType(value = SkipStrategy::class)
    fun startContactScreen(contactUri: Uri)

    /**
     * Progress calls are never stored, so a view that attaches after showProgressDialog does not
     * show the dialog, and a hideProgressDialog sent while no view is attached is lost.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showProgressDialog(messageResId: Int)

    @StateStrategyType(value = SkipStrategy::class)
    fun hideProgressDialog()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(errorCode: Int)

    /**
     * Every call is appended and none is removed, so a re-attached view receives all result
     * batches again in the order they were sent.
     */
    @StateStrategyType(value = AddToEndStrategy::class)
    fun showResult(result: List<UiFoundChannelItem>, isPreloaded: Boolean, isSearchComplete: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updatePresence(channel: UiFoundChannelItem.FoundChannel, status: UiPresenceStatus)

}
