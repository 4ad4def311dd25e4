/*
 * Relays the seven ICallerIdView calls to attached views through Moxy's command queue: each method
 * queues a command in beforeApply, calls every attached view, and then runs afterApply. Only
 * checkCallerIdType uses OneExecutionStateStrategy and is dropped after one delivery. The other
 * six use AddToEndSingleStrategy, so the newest command of each kind is kept and replayed on every
 * reattach. A restored view therefore receives, in queue order, the latest record, error and
 * navigation commands that were issued.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.domain.model.settings.callerid.CallerId

class `ICallerIdView$$State` : MvpViewState<ICallerIdView>(), ICallerIdView {
    override fun checkCallerIdType(callerIds: List<CallerId>) {
        val checkCallerIdTypeCommand = CheckCallerIdTypeCommand(callerIds)
        mViewCommands.beforeApply(checkCallerIdTypeCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.checkCallerIdType(callerIds) }
            mViewCommands.afterApply(checkCallerIdTypeCommand)
        }
    }

    /**
     * One-time command: the caller id list is handed over once and is not replayed after
     * afterApply removes it.
     */
    inner class CheckCallerIdTypeCommand(val callerIds: List<CallerId>) :
        ViewCommand<ICallerIdView>("checkCallerIdType", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallerIdView) {
            view.checkCallerIdType(callerIds)
        }
    }

    override fun goBack() {
        val goBackCommand = GoBackCommand()
        mViewCommands.beforeApply(goBackCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.goBack() }
            mViewCommands.afterApply(goBackCommand)
        }
    }

    /**
     * With AddToEndSingleStrategy this command stays queued after it runs, so a view that
     * reattaches later receives goBack again.
     */
    inner class GoBackCommand : ViewCommand<ICallerIdView>("goBack", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallerIdView) {
            view.goBack()
        }
    }

    override fun showLoadRecordsError() {
        val showLoadRecordsErrorCommand = ShowLoadRecordsErrorCommand()
        mViewCommands.beforeApply(showLoadRecordsErrorCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showLoadRecordsError() }
            mViewCommands.afterApply(showLoadRecordsErrorCommand)
        }
    }

    /**
     * Errors use the keep-latest strategy too. Repeated calls leave one queued error command of
     * this kind, which a recreated view shows again.
     */
    inner class ShowLoadRecordsErrorCommand :
        ViewCommand<ICallerIdView>("showLoadRecordsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallerIdView) {
            view.showLoadRecordsError()
        }
    }

    override fun showRecords(records: List<CallerId>) {
        val showRecordsCommand = ShowRecordsCommand(records)
        mViewCommands.beforeApply(showRecordsCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showRecords(records) }
            mViewCommands.afterApply(showRecordsCommand)
        }
    }

    inner class ShowRecordsCommand(val records: List<CallerId>) :
        ViewCommand<ICallerIdView>("showRecords", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallerIdView) {
            view.showRecords(records)
        }
    }

    override fun showSetCallerIdError() {
        val showSetCallerIdErrorCommand = ShowSetCallerIdErrorCommand()
        mViewCommands.beforeApply(showSetCallerIdErrorCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showSetCallerIdError() }
            mViewCommands.afterApply(showSetCallerIdErrorCommand)
        }
    }

    inner class ShowSetCallerIdErrorCommand :
        ViewCommand<ICallerIdView>("showSetCallerIdError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallerIdView) {
            view.showSetCallerIdError()
        }
    }

    override fun updateListState() {
        val updateListStateCommand = UpdateListStateCommand()
        mViewCommands.beforeApply(updateListStateCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.updateListState() }
            mViewCommands.afterApply(updateListStateCommand)
        }
    }

    /**
     * Carries no data, and only one UpdateListStateCommand remains queued however often
     * updateListState is called.
     */
    inner class UpdateListStateCommand : ViewCommand<ICallerIdView>("updateListState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallerIdView) {
            view.updateListState()
        }
    }

    override fun updateRecords(records: List<CallerId>) {
        val updateRecordsCommand = UpdateRecordsCommand(records)
        mViewCommands.beforeApply(updateRecordsCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.updateRecords(records) }
            mViewCommands.afterApply(updateRecordsCommand)
        }
    }

    /**
     * ShowRecordsCommand and UpdateRecordsCommand are separate kinds, so each keeps its own latest
     * list. For example, if showRecords(A) and then updateRecords(B) were issued, a reattached
     * view replays showRecords(A) followed by updateRecords(B).
     */
    inner class UpdateRecordsCommand(val records: List<CallerId>) :
        ViewCommand<ICallerIdView>("updateRecords", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallerIdView) {
            view.updateRecords(records)
        }
    }
}
