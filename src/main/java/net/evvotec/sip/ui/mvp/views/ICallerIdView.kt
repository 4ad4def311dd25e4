/*
 * The caller ID screen as its presenter sees it. checkCallerIdType runs once on the next attached
 * view and is then discarded. Every other call keeps only its newest invocation and replays it to
 * a re-attached view.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.settings.callerid.CallerId

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface ICallerIdView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun checkCallerIdType(callerIds: List<CallerId>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun goBack()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoadRecordsError()

    /**
     * showRecords and updateRecords are separate methods, so the newest call of each is kept and
     * both replay in the order of their last calls.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRecords(records: List<CallerId>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSetCallerIdError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateListState()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateRecords(records: List<CallerId>)
}
