package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Only checkCallerIdType is one-shot. The other five commands use AddToEndSingleStrategy and stay
 * available for views attached later.
 */
class `ICallerIdView$$State` : MvpViewState<ICallerIdView>(), ICallerIdView {
    override fun checkCallerIdType(callerIds: List<CallerId>) {
        val checkCallerIdTypeCommand = CheckCallerIdTypeCommand(callerIds)
        f.b(checkCallerIdTypeCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.checkCallerIdType(callerIds) }
            f.a(checkCallerIdTypeCommand)
        }
    }

    inner class CheckCallerIdTypeCommand(val callerIds: List<CallerId>) :
        ViewCommand<ICallerIdView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallerIdView) {
            view.checkCallerIdType(callerIds)
        }
    }

    override fun goBack() {
        val goBackCommand = GoBackCommand()
        f.b(goBackCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.goBack() }
            f.a(goBackCommand)
        }
    }

    /**
     * The command is kept after it runs, so a view attached afterwards also receives goBack.
     */
    inner class GoBackCommand : ViewCommand<ICallerIdView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallerIdView) {
            view.goBack()
        }
    }

    override fun showLoadRecordsError() {
        val showLoadRecordsErrorCommand = ShowLoadRecordsErrorCommand()
        f.b(showLoadRecordsErrorCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showLoadRecordsError() }
            f.a(showLoadRecordsErrorCommand)
        }
    }

    /**
     * Error commands stay stored, so a recreated view shows the error again.
     */
    inner class ShowLoadRecordsErrorCommand :
        ViewCommand<ICallerIdView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallerIdView) {
            view.showLoadRecordsError()
        }
    }

    override fun showRecords(records: List<CallerId>) {
        val showRecordsCommand = ShowRecordsCommand(records)
        f.b(showRecordsCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showRecords(records) }
            f.a(showRecordsCommand)
        }
    }

    /**
     * showRecords and updateRecords are separate command types, so each keeps its own latest list.
     * A reattached view gets both, in the order they were last issued.
     */
    inner class ShowRecordsCommand(val records: List<CallerId>) :
        ViewCommand<ICallerIdView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallerIdView) {
            view.showRecords(records)
        }
    }

    override fun showSetCallerIdError() {
        val showSetCallerIdErrorCommand = ShowSetCallerIdErrorCommand()
        f.b(showSetCallerIdErrorCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showSetCallerIdError() }
            f.a(showSetCallerIdErrorCommand)
        }
    }

    inner class ShowSetCallerIdErrorCommand :
        ViewCommand<ICallerIdView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallerIdView) {
            view.showSetCallerIdError()
        }
    }

    override fun updateListState() {
        val updateListStateCommand = UpdateListStateCommand()
        f.b(updateListStateCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.updateListState() }
            f.a(updateListStateCommand)
        }
    }

    /**
     * This takes no arguments; repeated calls leave only the newest one stored.
     */
    inner class UpdateListStateCommand : ViewCommand<ICallerIdView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallerIdView) {
            view.updateListState()
        }
    }

    override fun updateRecords(records: List<CallerId>) {
        val updateRecordsCommand = UpdateRecordsCommand(records)
        f.b(updateRecordsCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.updateRecords(records) }
            f.a(updateRecordsCommand)
        }
    }

    inner class UpdateRecordsCommand(val records: List<CallerId>) :
        ViewCommand<ICallerIdView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallerIdView) {
            view.updateRecords(records)
        }
    }
}
