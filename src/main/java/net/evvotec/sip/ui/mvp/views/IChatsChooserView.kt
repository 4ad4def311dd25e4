/*
 * Declares the commands a presenter sends to the chat chooser screen. By default each method keeps
 * only its latest call for replay; expandView runs once and is not replayed after it executes.
 */
package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface IChatsChooserView : MvpView {

    /**
     * The list is typed as Any, so the view decides how to render each item.
     */
    fun setData(items: List<Any>)
    fun setKeyboardShown(shown: Boolean)
    fun startChatIntent(intent: Intent)
    fun closeFragment()
    fun clearSearch()
    fun setClearSearchVisible(visible: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun expandView()
    fun setListVisible(visible: Boolean)
    fun setEmptyViewVisible(visible: Boolean)

}
