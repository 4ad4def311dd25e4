/*
 * Describes the call blocking list screen to its presenter through Moxy strategies.
 * AddToEndSingleStrategy calls such as progress, list, search menu, action mode, selection count,
 * enabled flags and refreshing keep only the newest call of each method and are replayed to a
 * re-attached view. SkipStrategy calls such as empty state, dialogs, toasts, search screen, hint
 * and undo reach only a view attached at that moment and are otherwise dropped.
 */
package net.evvotec.sip.ui.mvp.views

import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface ICallBlockingsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(progressVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showList(list: List<CallBlockingUi>)

    /**
     * An empty state set while no view is attached is lost and is not restored on re-attach.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showEmptyState(isEmpty: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSearchMenu(searchMenuVisible: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun askPhoneNumberDialog()

    @StateStrategyType(SkipStrategy::class)
    fun showToast(toastTextRes: Int)

    /**
     * startActionMode and stopActionMode are separate methods, so the newest call of each is kept
     * and both replay in the order of those last calls.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun startActionMode()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun stopActionMode()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSelectedCountText(selectedCount: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setActionsEnabled(actionsEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setListEnabled(listEnabled: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun openSearchScreen()

    @StateStrategyType(SkipStrategy::class)
    fun showHeaderHint(headerHintVisible: Boolean)

    /**
     * The undo callback reaches only the currently attached view and is never stored for later.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showUndoAction(undoAction: () -> Unit)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateRefreshingState(refreshing: Boolean)
}
