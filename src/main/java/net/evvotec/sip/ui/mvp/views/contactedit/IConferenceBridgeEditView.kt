/*
 * Carries presenter commands for a screen that edits a conference bridge entry (title, phone
 * number, error state, save button, suggestions, dialogs) to its view and keeps a queue of them
 * for replay. The interface lists what the screen must render, and the state class sits between
 * presenter and real views. Each state method builds a command object, queues it through
 * mViewCommands, calls every attached view, then lets the command's strategy decide what stays
 * queued. Later attached views receive the queued commands, so a recreated screen shows the same
 * state.
 */
package net.evvotec.sip.ui.mvp.views.contactedit

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * AddToEndSingleStrategy here is only the interface-wide default; the state class below names a
 * strategy on each command object, and for three dialog commands it names
 * OneExecutionStateStrategy instead.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IConferenceBridgeEditView : MvpView {

    fun setBridgeTitle(bridgeTitle: String)

    /**
     * Takes no text, unlike setBridgeTitle, and its command has its own tag, so both commands can
     * sit in the queue together.
     */
    fun setNewBridgeTitle()

    fun setSaveBtnEnabled(saveBtnEnabled: Boolean)

    /**
     * Null is accepted and passed unchanged to every view and to the queued command.
     */
    fun setPhoneNumber(phoneNumber: String?)

    fun moveCursorToEndOfNumber()

    fun showInvalidPhoneError()

    fun hideError()

    fun showReplaceConferenceBridgeConfirmationDialog()

    fun showSavingProgressDialog()

    fun hideSavingProgressDialog()

    fun close()

    fun startNumberFormatting()

    fun setBridgeData(name: String, number: String, phone: String, pin: String)

    /**
     * Star-projected, so elements reach views untyped and each view must cast them.
     */
    fun setConferenceBridgeSuggestions(suggestions: List<*>)
}

// Records each view command and forwards it to the attached views, so it can be replayed on views attached later.
class `IConferenceBridgeEditView$$State` : MvpViewState<IConferenceBridgeEditView>(), IConferenceBridgeEditView {

    /**
     * Every override follows this pattern: queue the command, deliver it to views, then run the
     * strategy's after-step.
     */
    override fun setBridgeTitle(bridgeTitle: String) {
        val command = SetBridgeTitleCommand(bridgeTitle)
        // Queuing happens before delivery, so the command is stored even when no view is attached.
        mViewCommands.beforeApply(command)

        // forEach yields Unit, which is non-null, so run is null only when mViews is null or
        // empty; in that case the method returns early.
        mViews?.run { if (isEmpty()) null else forEach { view -> view.setBridgeTitle(bridgeTitle) } }
            ?: return

        // Skipped on that early return, so a one-execution command with no view attached stays
        // queued until a view attaches.
        mViewCommands.afterApply(command)
    }

    override fun setNewBridgeTitle() {
        val command = SetNewBridgeTitleCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.setNewBridgeTitle() } } ?: return

        mViewCommands.afterApply(command)
    }

    override fun setSaveBtnEnabled(saveBtnEnabled: Boolean) {
        val command = SetSaveBtnEnabledCommand(saveBtnEnabled)
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.setSaveBtnEnabled(saveBtnEnabled) } }
            ?: return

        mViewCommands.afterApply(command)
    }

    /**
     * With the single-per-tag strategy, calling this with "123" then "456" leaves only the "456"
     * command queued, so a newly attached view gets "456" alone.
     */
    override fun setPhoneNumber(phoneNumber: String?) {
        val command = SetPhoneNumberCommand(phoneNumber)
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.setPhoneNumber(phoneNumber) } }
            ?: return

        mViewCommands.afterApply(command)
    }

    override fun moveCursorToEndOfNumber() {
        val command = MoveCursorToEndOfNumberCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.moveCursorToEndOfNumber() } }
            ?: return

        mViewCommands.afterApply(command)
    }

    override fun showInvalidPhoneError() {
        val command = ShowInvalidPhoneErrorCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.showInvalidPhoneError() } }
            ?: return

        mViewCommands.afterApply(command)
    }

    override fun hideError() {
        val command = HideErrorCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.hideError() } }
            ?: return

        mViewCommands.afterApply(command)
    }

    /**
     * Uses the one-execution strategy: once a view has shown the dialog the command leaves the
     * queue, so a recreated view does not show it again.
     */
    override fun showReplaceConferenceBridgeConfirmationDialog() {
        val command = ShowReplaceConferenceBridgeConfirmationDialogCommand()
        mViewCommands.beforeApply(command)

        mViews?.run {
            if (isEmpty()) null else forEach { view -> view.showReplaceConferenceBridgeConfirmationDialog() }
        }
            ?: return

        mViewCommands.afterApply(command)
    }

    /**
     * If this runs with no view attached, the command stays queued and is delivered to the first
     * view that attaches.
     */
    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.showSavingProgressDialog() } }
            ?: return

        mViewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate one-execution commands. If both run while detached, both stay
     * queued and a later view receives show, then hide, in that order.
     */
    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.hideSavingProgressDialog() } }
            ?: return

        mViewCommands.afterApply(command)
    }

    /**
     * The close command stays queued under the single-per-tag strategy, so any view attached after
     * it is closed again on replay.
     */
    override fun close() {
        val command = CloseCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.close() } }
            ?: return

        mViewCommands.afterApply(command)
    }

    override fun startNumberFormatting() {
        val command = StartNumberFormattingCommand()
        mViewCommands.beforeApply(command)

        mViews?.run { if (isEmpty()) null else forEach { view -> view.startNumberFormatting() } }
            ?: return

        mViewCommands.afterApply(command)
    }

    /**
     * All four values travel in one command, so a replay restores them together as one group.
     */
    override fun setBridgeData(name: String, number: String, phone: String, pin: String) {
        val command = SetBridgeDataCommand(name, number, phone, pin)
        mViewCommands.beforeApply(command)

        mViews?.run {
            if (isEmpty()) null else forEach { view -> view.setBridgeData(name, number, phone, pin) }
        }
            ?: return

        mViewCommands.afterApply(command)
    }

    override fun setConferenceBridgeSuggestions(suggestions: List<*>) {
        val command = SetConferenceBridgeSuggestionsCommand(suggestions)
        mViewCommands.beforeApply(command)

        mViews?.run {
            if (isEmpty()) null else forEach { view -> view.setConferenceBridgeSuggestions(suggestions) }
        }
            ?: return

        mViewCommands.afterApply(command)
    }

    /**
     * Each tag string matches its method name; the single-per-tag strategy compares these tags to
     * decide which earlier command a new one replaces.
     */
    inner class SetBridgeTitleCommand(val bridgeTitle: String)
        : ViewCommand<IConferenceBridgeEditView>("setBridgeTitle", AddToEndSingleStrategy::class.java) {

        /**
         * Runs both on replay to a newly attached view and on every later replay while the command
         * remains queued.
         */
        override fun apply(view: IConferenceBridgeEditView) {
            view.setBridgeTitle(bridgeTitle)
        }
    }

    /**
     * Commands without parameters carry no state, so a replay only repeats the call.
     */
    inner class SetNewBridgeTitleCommand
        : ViewCommand<IConferenceBridgeEditView>("setNewBridgeTitle", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.setNewBridgeTitle()
        }
    }

    inner class SetSaveBtnEnabledCommand(val saveBtnEnabled: Boolean)
        : ViewCommand<IConferenceBridgeEditView>("setSaveBtnEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.setSaveBtnEnabled(saveBtnEnabled)
        }
    }

    inner class SetPhoneNumberCommand(val phoneNumber: String?)
        : ViewCommand<IConferenceBridgeEditView>("setPhoneNumber", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.setPhoneNumber(phoneNumber)
        }
    }

    /**
     * Stays queued, so replay to a new view moves the cursor again after any queued phone-number
     * command that came first.
     */
    inner class MoveCursorToEndOfNumberCommand
        : ViewCommand<IConferenceBridgeEditView>("moveCursorToEndOfNumber", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.moveCursorToEndOfNumber()
        }
    }

    /**
     * showInvalidPhoneError and hideError have different tags, so neither removes the other from
     * the queue; both can remain and replay in the order they were issued.
     */
    inner class ShowInvalidPhoneErrorCommand
        : ViewCommand<IConferenceBridgeEditView>("showInvalidPhoneError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.showInvalidPhoneError()
        }
    }

    inner class HideErrorCommand
        : ViewCommand<IConferenceBridgeEditView>("hideError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.hideError()
        }
    }

    /**
     * This strategy drops the command after it is applied once. That differs from the
     * interface-level default.
     */
    inner class ShowReplaceConferenceBridgeConfirmationDialogCommand
        : ViewCommand<IConferenceBridgeEditView>("showReplaceConferenceBridgeConfirmationDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.showReplaceConferenceBridgeConfirmationDialog()
        }
    }

    /**
     * Also one-execution, so a recreated view is not left with a progress dialog that was already
     * shown and hidden.
     */
    inner class ShowSavingProgressDialogCommand
        : ViewCommand<IConferenceBridgeEditView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand
        : ViewCommand<IConferenceBridgeEditView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.hideSavingProgressDialog()
        }
    }

    inner class CloseCommand
        : ViewCommand<IConferenceBridgeEditView>("close", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.close()
        }
    }

    inner class StartNumberFormattingCommand
        : ViewCommand<IConferenceBridgeEditView>("startNumberFormatting", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.startNumberFormatting()
        }
    }

    /**
     * The fields keep the values given at call time, and each replay passes these same values.
     */
    inner class SetBridgeDataCommand(val name: String, val number: String, val phone: String, val pin: String)
        : ViewCommand<IConferenceBridgeEditView>("setBridgeData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.setBridgeData(name, number, phone, pin)
        }
    }

    /**
     * The list reference is kept as received and handed to every view on replay.
     */
    inner class SetConferenceBridgeSuggestionsCommand(val suggestions: List<*>)
        : ViewCommand<IConferenceBridgeEditView>("setConferenceBridgeSuggestions", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IConferenceBridgeEditView) {
            view.setConferenceBridgeSuggestions(suggestions)
        }
    }
}
