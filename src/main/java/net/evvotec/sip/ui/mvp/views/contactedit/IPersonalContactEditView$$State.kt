/*
 * Records every call a presenter makes on the contact-edit view as a command object, queues it in
 * Moxy's view-command list, and forwards it to each attached view. Each interface method follows
 * the same sequence: build the command, let its strategy place it in the queue through
 * beforeApply, call the method on every view in mViews, then let the strategy run afterApply. The
 * inner command classes pair each method name with a strategy. Moxy replays the surviving queue
 * into any view that attaches later, so a recreated screen regains its state without the presenter
 * repeating calls. Field setters keep only their latest value, while dialogs, focus requests and
 * some closures use one-shot or skip strategies.
 */
package net.evvotec.sip.ui.mvp.views.contactedit

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

/**
 * Implements the view interface itself, so a presenter can hold this object as its view. The
 * inherited mViews set holds the attached views and mViewCommands holds the replay queue, and
 * every method below shares both.
 */
class `IPersonalContactEditView$$State`: MvpViewState<IPersonalContactEditView>(), IPersonalContactEditView {
    override fun setTitle(title: Int) {
        val command = SetTitleCommand(title)
        // beforeApply runs before any view is touched, so the command is queued even when no view
        // is attached. Under AddToEndSingleStrategy this drops any older SetTitleCommand and
        // appends this one, so only the last title survives.
        mViewCommands.beforeApply(command)

        // With no view attached the method stops here and skips afterApply. The queued command
        // then waits until Moxy replays it into the next view that attaches.
        if (mViews.isNullOrEmpty()) return

        // Attached views get the call directly rather than through the command's apply, so live
        // views and a later-attached view end in the same state.
        mViews.forEach {
            it.setTitle(title)
        }

        // afterApply gives the strategy its post-delivery step. AddToEndSingleStrategy leaves the
        // command queued, so a recreated view still receives the current title.
        mViewCommands.afterApply(command)
    }

    override fun setSaveBtnEnabled(saveBtnEnabled: Boolean) {
        val command = SetSaveBtnEnabledCommand(saveBtnEnabled)
        // Example: calling with true and then false leaves a single queued command holding false,
        // and that is the value a newly attached view receives.
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setSaveBtnEnabled(saveBtnEnabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setDisplayName(displayName: String) {
        val command = SetDisplayNameCommand(displayName)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setDisplayName(displayName)
        }

        mViewCommands.afterApply(command)
    }

    override fun setPhoneticLastName(phoneticLastName: String) {
        val command = SetPhoneticLastNameCommand(phoneticLastName)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setPhoneticLastName(phoneticLastName)
        }

        mViewCommands.afterApply(command)
    }

    override fun setPhoneticFirstName(phoneticFirstName: String) {
        val command = SetPhoneticFirstNameCommand(phoneticFirstName)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setPhoneticFirstName(phoneticFirstName)
        }

        mViewCommands.afterApply(command)
    }

    override fun setCompany(company: String) {
        val command = SetCompanyCommand(company)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setCompany(company)
        }

        mViewCommands.afterApply(command)
    }

    override fun setJob(job: String) {
        val command = SetJobCommand(job)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setJob(job)
        }

        mViewCommands.afterApply(command)
    }

    override fun setNote(note: String) {
        val command = SetNoteCommand(note)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setNote(note)
        }

        mViewCommands.afterApply(command)
    }

    override fun setLocation(location: String) {
        val command = SetLocationCommand(location)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setLocation(location)
        }

        mViewCommands.afterApply(command)
    }

    override fun setUrl(url: String) {
        val command = SetUrlCommand(url)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setUrl(url)
        }

        mViewCommands.afterApply(command)
    }

    override fun setPhones(phones: List<*>) {
        // The command stores the list reference it is given. If the caller later changes that
        // list's contents, a replay into a new view shows the changed contents.
        val command = SetPhonesCommand(phones)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setPhones(phones)
        }

        mViewCommands.afterApply(command)
    }

    override fun setEmails(emails: List<*>) {
        // Same handling as setPhones: only the most recent emails command stays queued, and it
        // holds the caller's list reference.
        val command = SetEmailsCommand(emails)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setEmails(emails)
        }

        mViewCommands.afterApply(command)
    }

    override fun setOtherFieldsVisible(otherFieldsVisible: Boolean) {
        // Only the latest visibility value is kept in the queue, so repeated toggles replay as a
        // single call.
        val command = SetOtherFieldsVisibleCommand(otherFieldsVisible)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setOtherFieldsVisible(otherFieldsVisible)
        }

        mViewCommands.afterApply(command)
    }

    override fun closeEditor() {
        // CloseEditorCommand uses AddToEndSingleStrategy. Unlike closeContactEditor, it stays in
        // the queue after delivery and is replayed into any view that attaches afterwards.
        val command = CloseEditorCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.closeEditor()
        }

        mViewCommands.afterApply(command)
    }

    override fun showPhoneTypeChooserDialog(phoneType: Int) {
        // The dialog command uses AddToEndSingleStrategy, so it stays queued after being shown and
        // reappears on a reattached view. Only the most recent phoneType is kept.
        val command = ShowPhoneTypeChooserDialogCommand(phoneType)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.showPhoneTypeChooserDialog(phoneType)
        }

        mViewCommands.afterApply(command)
    }

    override fun requestPhoneFieldFocus(phoneFieldIndex: Int) {
        // Under OneExecutionStateStrategy, afterApply removes the command once an attached view
        // has received it. If no view is attached, the early return leaves it queued, so the first
        // view to attach gets the focus request exactly once.
        val command = RequestPhoneFieldFocusCommand(phoneFieldIndex)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.requestPhoneFieldFocus(phoneFieldIndex)
        }

        mViewCommands.afterApply(command)
    }

    override fun requestEmailFieldFocus(emailFieldIndex: Int) {
        val command = RequestEmailFieldFocusCommand(emailFieldIndex)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.requestEmailFieldFocus(emailFieldIndex)
        }

        mViewCommands.afterApply(command)
    }

    override fun requestOtherFieldFocus() {
        // Behaves like the phone and email focus requests: it is delivered once, either now or to
        // the first view that attaches, and then removed.
        val command = RequestOtherFieldFocusCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.requestOtherFieldFocus()
        }

        mViewCommands.afterApply(command)
    }

    override fun setPhoneticFieldsVisible(phoneticFieldsVisible: Boolean) {
        val command = SetPhoneticFieldsVisibleCommand(phoneticFieldsVisible)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setPhoneticFieldsVisible(phoneticFieldsVisible)
        }

        mViewCommands.afterApply(command)
    }

    override fun showSavingProgressDialog() {
        // Show and hide are separate command classes, and both are one-shot, so each leaves the
        // queue after delivery. If both are issued while no view is attached, both wait and replay
        // in call order, show before hide.
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.showSavingProgressDialog()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.hideSavingProgressDialog()
        }

        mViewCommands.afterApply(command)
    }

    override fun notifyContactCreationFailed() {
        // SkipStrategy's beforeApply queues nothing, so this notification reaches only views
        // attached at the moment of the call. It is lost entirely when none are attached.
        val command = NotifyContactCreationFailedCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.notifyContactCreationFailed()
        }

        mViewCommands.afterApply(command)
    }

    override fun requestPersonalContactDeletionConfirmation() {
        // The confirmation request is one-shot: it is delivered to the current views, or held for
        // the first view to attach, and then dropped so it is not asked again on later
        // reattachments.
        val command = RequestPersonalContactDeletionConfirmationCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.requestPersonalContactDeletionConfirmation()
        }

        mViewCommands.afterApply(command)
    }

    override fun requestConferenceBridgeDeletionConfirmation() {
        // Same one-shot delivery as the personal-contact confirmation, with a separate command
        // class, so the two requests never replace each other in the queue.
        val command = RequestConferenceBridgeDeletionConfirmationCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.requestConferenceBridgeDeletionConfirmation()
        }

        mViewCommands.afterApply(command)
    }

    override fun setDeleteButtonVisibility(deleteButtonVisible: Boolean) {
        // Unlike the other visibility setters, this command is one-shot. After delivery it leaves
        // the queue, so a view attaching later gets no delete-button state from this queue.
        val command = SetDeleteButtonVisibilityCommand(deleteButtonVisible)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.setDeleteButtonVisibility(deleteButtonVisible)
        }

        mViewCommands.afterApply(command)
    }

    override fun closeContactEditor() {
        // One-shot, unlike closeEditor. Once delivered it is removed, so a view attaching
        // afterwards is not told to close again.
        val command = CloseContactEditorCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        mViews.forEach {
            it.closeContactEditor()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The string passed to ViewCommand is the method name, which Moxy uses as the command's tag.
     * The strategy class decides how beforeApply and afterApply treat the queue.
     */
    inner class SetTitleCommand(val title: Int): ViewCommand<IPersonalContactEditView>("setTitle", AddToEndSingleStrategy::class.java) {
        /**
         * Moxy calls apply when it replays the queue into a newly attached view. The live path in
         * setTitle calls the views directly instead.
         */
        override fun apply(view: IPersonalContactEditView) {
            view.setTitle(title)
        }
    }

    inner class SetSaveBtnEnabledCommand(val saveBtnEnabled: Boolean): ViewCommand<IPersonalContactEditView>("setSaveBtnEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setSaveBtnEnabled(saveBtnEnabled)
        }
    }

    /**
     * Each field setter below has its own command class, so AddToEndSingleStrategy replaces only
     * earlier commands of that same class and leaves other fields' commands in place.
     */
    inner class SetDisplayNameCommand(val displayName: String): ViewCommand<IPersonalContactEditView>("setDisplayName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setDisplayName(displayName)
        }
    }


    inner class SetPhoneticLastNameCommand(val phoneticLastName: String): ViewCommand<IPersonalContactEditView>("setPhoneticLastName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setPhoneticLastName(phoneticLastName)
        }
    }

    inner class SetPhoneticFirstNameCommand(val phoneticFirstName: String): ViewCommand<IPersonalContactEditView>("setPhoneticFirstName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setPhoneticFirstName(phoneticFirstName)
        }
    }

    inner class SetCompanyCommand(val company: String): ViewCommand<IPersonalContactEditView>("setCompany", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setCompany(company)
        }
    }

    inner class SetJobCommand(val job: String): ViewCommand<IPersonalContactEditView>("setJob", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setJob(job)
        }
    }

    inner class SetNoteCommand(val note: String): ViewCommand<IPersonalContactEditView>("setNote", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setNote(note)
        }
    }

    inner class SetLocationCommand(val location: String): ViewCommand<IPersonalContactEditView>("setLocation", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setLocation(location)
        }
    }

    inner class SetUrlCommand(val url: String): ViewCommand<IPersonalContactEditView>("setUrl", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setUrl(url)
        }
    }

    /**
     * The star-projected list is passed through unchanged to the view, which decides how to read
     * its elements.
     */
    inner class SetPhonesCommand(val phones: List<*>): ViewCommand<IPersonalContactEditView>("setPhones", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setPhones(phones)
        }
    }

    inner class SetEmailsCommand(val emails: List<*>): ViewCommand<IPersonalContactEditView>("setEmails", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setEmails(emails)
        }
    }

    inner class SetOtherFieldsVisibleCommand(val otherFieldsVisible: Boolean): ViewCommand<IPersonalContactEditView>("setOtherFieldsVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setOtherFieldsVisible(otherFieldsVisible)
        }
    }

    /**
     * A no-argument command: holding it in the queue is itself the state that gets replayed.
     */
    inner class CloseEditorCommand: ViewCommand<IPersonalContactEditView>("closeEditor", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.closeEditor()
        }
    }

    /**
     * Declared with SkipStrategy, so instances never enter the queue.
     */
    inner class NotifyContactCreationFailedCommand: ViewCommand<IPersonalContactEditView>("notifyContactCreationFailed", SkipStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.notifyContactCreationFailed()
        }
    }

    /**
     * OneExecutionStateStrategy removes this command after its single delivery, so reattaching a
     * view does not reopen the progress dialog.
     */
    inner class ShowSavingProgressDialogCommand: ViewCommand<IPersonalContactEditView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.showSavingProgressDialog()
        }
    }

    /**
     * Kept as its own class, so queuing it never removes a pending show command.
     */
    inner class HideSavingProgressDialogCommand: ViewCommand<IPersonalContactEditView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.hideSavingProgressDialog()
        }
    }

    inner class ShowPhoneTypeChooserDialogCommand(val phoneType: Int): ViewCommand<IPersonalContactEditView>("showPhoneTypeChooserDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.showPhoneTypeChooserDialog(phoneType)
        }
    }

    /**
     * The field index is captured when the command is created, and a deferred delivery uses that
     * value even if the phone list has changed since.
     */
    inner class RequestPhoneFieldFocusCommand(val phoneFieldIndex: Int): ViewCommand<IPersonalContactEditView>("requestPhoneFieldFocus", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.requestPhoneFieldFocus(phoneFieldIndex)
        }
    }

    /**
     * Captures the email field index at call time, like the phone focus command.
     */
    inner class RequestEmailFieldFocusCommand(val emailFieldIndex: Int): ViewCommand<IPersonalContactEditView>("requestEmailFieldFocus", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.requestEmailFieldFocus(emailFieldIndex)
        }
    }

    inner class RequestOtherFieldFocusCommand: ViewCommand<IPersonalContactEditView>("requestOtherFieldFocus", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.requestOtherFieldFocus()
        }
    }

    /**
     * Like the other field setters, this uses AddToEndSingleStrategy. A view attaching after
     * it has been applied receives the latest visibility value from the queue.
     */
    inner class SetPhoneticFieldsVisibleCommand(val phoneticFieldsVisible: Boolean): ViewCommand<IPersonalContactEditView>("setPhoneticFieldsVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setPhoneticFieldsVisible(phoneticFieldsVisible)
        }
    }

    /**
     * One-shot, so a confirmation already shown is not shown again when a view reattaches.
     */
    inner class RequestPersonalContactDeletionConfirmationCommand: ViewCommand<IPersonalContactEditView>(
        "requestPersonalContactDeletionConfirmation", OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: IPersonalContactEditView) {
            view.requestPersonalContactDeletionConfirmation()
        }
    }

    /**
     * A separate command class from the personal-contact confirmation, with the same one-shot
     * strategy.
     */
    inner class RequestConferenceBridgeDeletionConfirmationCommand: ViewCommand<IPersonalContactEditView>(
        "requestConferenceBridgeDeletionConfirmation", OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: IPersonalContactEditView) {
            view.requestConferenceBridgeDeletionConfirmation()
        }
    }

    /**
     * The visibility flag is delivered once and then removed, unlike the phonetic and other-field
     * visibility commands, which stay queued.
     */
    inner class SetDeleteButtonVisibilityCommand(val deleteButtonVisible: Boolean): ViewCommand<IPersonalContactEditView>("setDeleteButtonVisibility", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.setDeleteButtonVisibility(deleteButtonVisible)
        }
    }

    /**
     * One-shot closure: removed from the queue after its first delivery.
     */
    inner class CloseContactEditorCommand: ViewCommand<IPersonalContactEditView>("closeContactEditor", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPersonalContactEditView) {
            view.closeContactEditor()
        }
    }
}
