package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiContactStatus
import net.evvotec.sip.ui.mvp.model.contactcard.StringLongClickableItem

/**
 * View state for IContactCardView. Each view call is wrapped in a command, recorded in
 * viewCommands by its strategy, and forwarded to every attached view. A view that attaches later
 * receives the recorded commands, so each method's strategy decides what a reattached view sees
 * again.
 */
class `IContactCardView$$State` : MvpViewState<IContactCardView>(), IContactCardView {

    /**
     * Only the latest mode is replayed, so a reattached view starts in the mode from the most
     * recent call.
     */
    inner class UpdateViewModeCommand(val viewMode: Boolean) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.updateViewMode(viewMode)
    }

    override fun updateViewMode(viewMode: Boolean) {
        val command = UpdateViewModeCommand(viewMode)
        // The strategy updates the queue before any view runs the call. Under
        // AddToEndSingleStrategy this removes any earlier command of the same class, so only the
        // latest call per command class is replayed. SkipStrategy leaves the queue untouched.
        viewCommands.beforeApply(command)
        // With no attached view, nothing is forwarded and afterApply is skipped, so the result
        // depends on the queue alone. A SkipStrategy call is lost. An AddToEndSingleStrategy call
        // waits for replay. A OneExecutionStateStrategy call waits for a view to attach and then
        // runs once.
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.updateViewMode(viewMode)
            // This runs only after at least one view received the call. Under
            // OneExecutionStateStrategy it removes the command from the queue, which keeps it from
            // firing again on the next attach.
            viewCommands.afterApply(command)
        }
    }

    inner class SetContactNameCommand(val name: String) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactName(name)
    }

    override fun setContactName(name: String) {
        val command = SetContactNameCommand(name)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactName(name)
            viewCommands.afterApply(command)
        }
    }

    /**
     * The name commands are different classes, so they never replace each other. For example,
     * setContactName("A"), then setContactUnknownName(), then setContactName("B") leaves the queue
     * as the unknown-name command followed by name "B". Replay applies them in that order, and the
     * view ends on "B". The anonymous-name command follows the same rule.
     */
    inner class SetContactUnknownNameCommand :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactUnknownName()
    }

    override fun setContactUnknownName() {
        val command = SetContactUnknownNameCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactUnknownName()
            viewCommands.afterApply(command)
        }
    }

    inner class SetContactAnonymousNameCommand :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactAnonymousName()
    }

    override fun setContactAnonymousName() {
        val command = SetContactAnonymousNameCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactAnonymousName()
            viewCommands.afterApply(command)
        }
    }

    /**
     * Visibility, enabled state and number are replaced together, so a replay never mixes values
     * from different calls.
     */
    inner class SetCallButtonCommand(
        val visible: Boolean,
        val enabled: Boolean,
        val phoneNumber: String
    ) : ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) =
            view.setCallButton(visible, enabled, phoneNumber)
    }

    override fun setCallButton(visible: Boolean, enabled: Boolean, phoneNumber: String) {
        val command = SetCallButtonCommand(visible, enabled, phoneNumber)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setCallButton(visible, enabled, phoneNumber)
            viewCommands.afterApply(command)
        }
    }

    /**
     * The SMS and message button commands are separate classes, so each keeps its own latest
     * visibility for replay.
     */
    inner class SetSmsButtonCommand(val visible: Boolean) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setSmsButton(visible)
    }

    override fun setSmsButton(visible: Boolean) {
        val command = SetSmsButtonCommand(visible)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setSmsButton(visible)
            viewCommands.afterApply(command)
        }
    }

    inner class SetMessageButtonCommand(val visible: Boolean) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setMessageButton(visible)
    }

    override fun setMessageButton(visible: Boolean) {
        val command = SetMessageButtonCommand(visible)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setMessageButton(visible)
            viewCommands.afterApply(command)
        }
    }

    inner class ShowPresenceStatusCommand(val status: UiContactStatus) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showPresenceStatus(status)
    }

    override fun showPresenceStatus(status: UiContactStatus) {
        val command = ShowPresenceStatusCommand(status)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showPresenceStatus(status)
            viewCommands.afterApply(command)
        }
    }

    /**
     * Show and hide presence are separate classes and both stay queued. A repeated class moves to
     * the end, so the last call made wins on replay. For example, show, hide, show leaves hide
     * followed by show.
     */
    inner class HidePresenceStatusCommand :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.hidePresenceStatus()
    }

    override fun hidePresenceStatus() {
        val command = HidePresenceStatusCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.hidePresenceStatus()
            viewCommands.afterApply(command)
        }
    }

    inner class SetContactAvatarCommand(val avatar: String) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactAvatar(avatar)
    }

    override fun setContactAvatar(avatar: String) {
        val command = SetContactAvatarCommand(avatar)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactAvatar(avatar)
            viewCommands.afterApply(command)
        }
    }

    /**
     * The three avatar commands keep separate slots in the queue. Whichever was called most
     * recently sits last and decides the avatar after replay.
     */
    inner class SetContactConferenceAvatarCommand :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactConferenceAvatar()
    }

    override fun setContactConferenceAvatar() {
        val command = SetContactConferenceAvatarCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactConferenceAvatar()
            viewCommands.afterApply(command)
        }
    }

    inner class SetContactDefaultAvatarCommand :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactDefaultAvatar()
    }

    override fun setContactDefaultAvatar() {
        val command = SetContactDefaultAvatarCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactDefaultAvatar()
            viewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest list is kept for replay, and each call replaces the whole item set held in
     * the queue.
     */
    inner class SetContactItemsCommand(val items: List<Any>) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactItems(items)
    }

    override fun setContactItems(items: List<Any>) {
        val command = SetContactItemsCommand(items)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactItems(items)
            viewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest availability value is kept and replayed.
     */
    inner class SetHGCallHistoryAvailableCommand(val available: Boolean) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setHGCallHistoryAvailable(available)
    }

    override fun setHGCallHistoryAvailable(available: Boolean) {
        val command = SetHGCallHistoryAvailableCommand(available)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setHGCallHistoryAvailable(available)
            viewCommands.afterApply(command)
        }
    }

    /**
     * All three flags travel in one command, so a replay restores them together as they were in
     * the last call.
     */
    inner class SetContactActionsCommand(
        val callEnabled: Boolean,
        val messageEnabled: Boolean,
        val favoriteEnabled: Boolean
    ) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactActions(
            callEnabled,
            messageEnabled,
            favoriteEnabled
        )
    }

    override fun setContactActions(
        callEnabled: Boolean,
        messageEnabled: Boolean,
        favoriteEnabled: Boolean
    ) {
        val command = SetContactActionsCommand(callEnabled, messageEnabled, favoriteEnabled)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactActions(callEnabled, messageEnabled, favoriteEnabled)
            viewCommands.afterApply(command)
        }
    }

    /**
     * The last favorite value is restored on reattach, independent of the SetContactActionsCommand
     * flags.
     */
    inner class SetFavoriteValueCommand(val favorite: Boolean) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setFavoriteValue(favorite)
    }

    override fun setFavoriteValue(favorite: Boolean) {
        val command = SetFavoriteValueCommand(favorite)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setFavoriteValue(favorite)
            viewCommands.afterApply(command)
        }
    }

    /**
     * Under OneExecutionStateStrategy the chooser opens once, either now or on the next attach if
     * no view is present. It is not reopened after that.
     */
    inner class ShowAvatarSourceChooserCommand :
        ViewCommand<IContactCardView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showAvatarSourceChooser()
    }

    override fun showAvatarSourceChooser() {
        val command = ShowAvatarSourceChooserCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showAvatarSourceChooser()
            viewCommands.afterApply(command)
        }
    }

    /**
     * Under SkipStrategy the notice reaches only views attached at the time of the call and is
     * never replayed.
     */
    inner class NotifyAvatarUploadingPermissionErrorCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUploadingPermissionError()
    }

    override fun notifyAvatarUploadingPermissionError() {
        val command = NotifyAvatarUploadingPermissionErrorCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploadingPermissionError()
            viewCommands.afterApply(command)
        }
    }

    inner class NotifyAvatarUnsupportedFormatCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUnsupportedFormat()
    }

    override fun notifyAvatarUnsupportedFormat() {
        val command = NotifyAvatarUnsupportedFormatCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUnsupportedFormat()
            viewCommands.afterApply(command)
        }
    }

    inner class NotifyAvatarUploadingConnectionErrorCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUploadingConnectionError()
    }

    override fun notifyAvatarUploadingConnectionError() {
        val command = NotifyAvatarUploadingConnectionErrorCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploadingConnectionError()
            viewCommands.afterApply(command)
        }
    }

    inner class NotifyAvatarUploadingConnectionErrorWithRetryCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) {
            view.notifyAvatarUploadingConnectionErrorWithRetry()
        }
    }

    override fun notifyAvatarUploadingConnectionErrorWithRetry() {
        val command = NotifyAvatarUploadingConnectionErrorWithRetryCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploadingConnectionErrorWithRetry()
            viewCommands.afterApply(command)
        }
    }

    inner class NotifyAvatarUploadedCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUploaded()
    }

    override fun notifyAvatarUploaded() {
        val command = NotifyAvatarUploadedCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploaded()
            viewCommands.afterApply(command)
        }
    }

    /**
     * The path reaches a view exactly once, even when delivery has to wait for a later attach.
     */
    inner class CropAvatarCommand(val avatarPath: String) :
        ViewCommand<IContactCardView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.cropAvatar(avatarPath)
    }

    override fun cropAvatar(avatarPath: String) {
        val command = CropAvatarCommand(avatarPath)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.cropAvatar(avatarPath)
            viewCommands.afterApply(command)
        }
    }

    inner class NotifySpamCallReportedCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifySpamCallReported()
    }

    override fun notifySpamCallReported() {
        val command = NotifySpamCallReportedCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifySpamCallReported()
            viewCommands.afterApply(command)
        }
    }

    inner class NotifyAppNotFoundForActionCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAppNotFoundForAction()
    }

    override fun notifyAppNotFoundForAction() {
        val command = NotifyAppNotFoundForActionCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAppNotFoundForAction()
            viewCommands.afterApply(command)
        }
    }

    /**
     * The copied notice is not queued, so a view attaching afterwards never sees it.
     */
    inner class NotifyContactItemCopiedCommand(
        val item: StringLongClickableItem
    ) : ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyContactItemCopied(item)
    }

    override fun notifyContactItemCopied(item: StringLongClickableItem) {
        val command = NotifyContactItemCopiedCommand(item)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyContactItemCopied(item)
            viewCommands.afterApply(command)
        }
    }
    /**
     * The chooser is shown once with this list. It is not reshown when a view reattaches after
     * delivery.
     */
    inner class ShowSmsNumberChooserCommand(
        val numbers: List<Any>
    ) : ViewCommand<IContactCardView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showSmsNumberChooser(numbers)
    }

    override fun showSmsNumberChooser(numbers: List<Any>) {
        val command = ShowSmsNumberChooserCommand(numbers)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showSmsNumberChooser(numbers)
            viewCommands.afterApply(command)
        }
    }
    /**
     * The latest type replaces any earlier one in the queue and is reapplied on attach.
     */
    inner class SetContactTypeCommand(val type: String) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactType(type)
    }

    override fun setContactType(type: String) {
        val command = SetContactTypeCommand(type)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactType(type)
            viewCommands.afterApply(command)
        }
    }
    inner class NotifyCannotOpenContactCardCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyCannotOpenContactCard()
    }

    override fun notifyCannotOpenContactCard() {
        val command = NotifyCannotOpenContactCardCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyCannotOpenContactCard()
            viewCommands.afterApply(command)
        }
    }
    /**
     * Under AddToEndSingleStrategy the confirmation request stays queued. It goes to every newly
     * attached view until another ConfirmSendingSpamReportCommand replaces it.
     */
    inner class ConfirmSendingSpamReportCommand(
        val record: CallLogRecord
    ) : ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.confirmSendingSpamReport(record)
    }

    override fun confirmSendingSpamReport(record: CallLogRecord) {
        val command = ConfirmSendingSpamReportCommand(record)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.confirmSendingSpamReport(record)
            viewCommands.afterApply(command)
        }
    }
    /**
     * This follows the same replay rule as the spam report confirmation: only the latest number is
     * kept, and it is replayed on each attach.
     */
    inner class ConfirmBlockingNumberCommand(
        val number: String
    ) : ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.confirmBlockingNumber(number)
    }

    override fun confirmBlockingNumber(number: String) {
        val command = ConfirmBlockingNumberCommand(number)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.confirmBlockingNumber(number)
            viewCommands.afterApply(command)
        }
    }
    /**
     * SkipStrategy keeps this command, together with its retryAction, out of the queue. With no
     * view attached, both the error and its retry are dropped.
     */
    inner class ShowErrorWithRetryActionCommand(
        val messageId: Int,
        val retryAction: () -> Unit
    ) : ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showErrorWithRetryAction(messageId, retryAction)
    }

    override fun showErrorWithRetryAction(messageId: Int, retryAction: () -> Unit) {
        val command = ShowErrorWithRetryActionCommand(messageId, retryAction)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showErrorWithRetryAction(messageId, retryAction)
            viewCommands.afterApply(command)
        }
    }
    inner class ShowProgressCommand(val progress: Int) :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showProgress(progress)
    }

    override fun showProgress(progress: Int) {
        val command = ShowProgressCommand(progress)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showProgress(progress)
            viewCommands.afterApply(command)
        }
    }
    /**
     * Hiding is not queued either, so a view attaching later gets neither the numeric progress nor
     * its removal.
     */
    inner class HideProgressCommand : ViewCommand<IContactCardView>(
        SkipStrategy::class.java
    ) {
        override fun apply(view: IContactCardView) = view.hideProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.hideProgress()
            viewCommands.afterApply(command)
        }
    }
    /**
     * This is a separate class from ShowProgressCommand because the two showProgress overloads
     * need distinct command classes, and AddToEndSingleStrategy replaces per class. The Boolean
     * form is replayed on reattach, while the Int form uses SkipStrategy. A reattached view
     * therefore gets its visibility back but not the last progress value.
     */
    inner class ShowProgress1Command(val visible: Boolean) :
        ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showProgress(visible)
    }

    override fun showProgress(visible: Boolean) {
        val command = ShowProgress1Command(visible)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showProgress(visible)
            viewCommands.afterApply(command)
        }
    }
    /**
     * The phone chooser starts once per call. It is queued until a view attaches and then dropped
     * from the queue.
     */
    inner class StartPhoneChooserCommand(
        val contact: UiContact
    ) : ViewCommand<IContactCardView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.startPhoneChooser(contact)
    }

    override fun startPhoneChooser(contact: UiContact) {
        val command = StartPhoneChooserCommand(contact)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.startPhoneChooser(contact)
            viewCommands.afterApply(command)
        }
    }
    /**
     * Loading and error use SkipStrategy, while ShowHuntGroupStatusCommand is kept. After a
     * reattach the view therefore sees only the last delivered status, never a loading or error
     * state.
     */
    inner class ShowHuntGroupStatusLoadingCommand(
        val loading: Boolean
    ) : ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showHuntGroupStatusLoading(loading)
    }

    override fun showHuntGroupStatusLoading(loading: Boolean) {
        val command = ShowHuntGroupStatusLoadingCommand(loading)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showHuntGroupStatusLoading(loading)
            viewCommands.afterApply(command)
        }
    }
    inner class ShowHuntGroupStatusErrorCommand :
        ViewCommand<IContactCardView>(SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showHuntGroupStatusError()
    }

    override fun showHuntGroupStatusError() {
        val command = ShowHuntGroupStatusErrorCommand()
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showHuntGroupStatusError()
            viewCommands.afterApply(command)
        }
    }
    inner class ShowHuntGroupStatusCommand(
        val status: AdvancedGroupStatus
    ) : ViewCommand<IContactCardView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showHuntGroupStatus(status)
    }

    override fun showHuntGroupStatus(status: AdvancedGroupStatus) {
        val command = ShowHuntGroupStatusCommand(status)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showHuntGroupStatus(status)
            viewCommands.afterApply(command)
        }
    }
    /**
     * The dialog is delivered once. If no view is attached, it waits in the queue and shows on the
     * next attach.
     */
    inner class ShowCallsDisabledDialogCommand(
        val message: String,
        val cancelable: Boolean
    ) : ViewCommand<IContactCardView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showCallsDisabledDialog(message, cancelable)
    }

    override fun showCallsDisabledDialog(message: String, cancelable: Boolean) {
        val command = ShowCallsDisabledDialogCommand(message, cancelable)
        viewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showCallsDisabledDialog(message, cancelable)
            viewCommands.afterApply(command)
        }
    }
}
