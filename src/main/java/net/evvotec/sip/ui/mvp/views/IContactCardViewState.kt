/*
 * Keeps a record of the commands sent to a contact card view, so that views that attach later can
 * be brought up to date. Each interface method wraps its arguments in a command object and hands
 * it to the inherited command queue. If views are attached, it then calls each of them directly.
 * The strategy class passed to each command decides what the queue keeps. AddToEndSingleStrategy
 * keeps the latest call of that kind for replay, OneExecutionStateStrategy keeps a call until it
 * has run once, and SkipStrategy keeps nothing.
 */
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
import net.evvotec.sip.ui.component.adapters.contactcard.ContactDataAdapter
import net.evvotec.sip.ui.mvp.model.contactcard.StringLongClickableItem
import net.evvotec.sip.ui.mvp.model.phone.ChoosablePhoneNumber
import net.evvotec.sip.domain.model.callhistory.CallEntry

/**
 * All the overrides below share one order of steps: build the command, call beforeApply, call
 * every attached view, then call afterApply. What a newly attached view receives depends only on
 * which commands the queue still holds after those steps. The order of the steps matters, because
 * the queue is updated before any view sees the call.
 */
class `IContactCardView$$State` : MvpViewState<IContactCardView>(), IContactCardView {

    /**
     * SkipStrategy stores nothing, so a blocked-number notice sent while no view is attached is
     * dropped and never shown later.
     */
    inner class NotifyNumberBlockedCommand(val number: String) :
        ViewCommand<IContactCardView>("notifyNumberBlocked", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyNumberBlocked(number)
    }

    override fun notifyNumberBlocked(number: String) {
        val command = NotifyNumberBlockedCommand(number)
        // beforeApply goes first so the strategy can record or replace this command before
        // delivery. For AddToEndSingleStrategy that means removing any older command of the same
        // class and adding this one at the end.
        mViewCommands.beforeApply(command)
        // When the views set is null or empty, the block is skipped and afterApply is never
        // called. Whatever beforeApply stored stays in the queue for the next view that attaches.
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyNumberBlocked(number)
            // afterApply runs only after every attached view has handled the call. For
            // OneExecutionStateStrategy this is the point where the command leaves the queue.
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Also SkipStrategy: an unblock notice reaches only the views attached at the time of the
     * call.
     */
    inner class NotifyNumberUnblockedCommand(val number: String) :
        ViewCommand<IContactCardView>("notifyNumberUnblocked", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyNumberUnblocked(number)
    }

    override fun notifyNumberUnblocked(number: String) {
        val command = NotifyNumberUnblockedCommand(number)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyNumberUnblocked(number)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * With OneExecutionStateStrategy the command is queued in beforeApply. If no view is attached,
     * it waits and runs once on the next view that attaches. If a view is attached, afterApply
     * removes it right after delivery.
     */
    inner class ShowPresenceNoteEditorCommand :
        ViewCommand<IContactCardView>("showPresenceNoteEditor", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showPresenceNoteEditor()
    }

    override fun showPresenceNoteEditor() {
        val command = ShowPresenceNoteEditorCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showPresenceNoteEditor()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * AddToEndSingleStrategy keeps one entry of this class. For example, calling with (true, true)
     * and then with (false, true) leaves only the (false, true) command, so a view that attaches
     * later is set up with those two flags alone.
     */
    inner class SetCallBlockingFeaturesCommand(val callBlockingEnabled: Boolean, val reportSpamEnabled: Boolean) :
        ViewCommand<IContactCardView>("setCallBlockingFeatures", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setCallBlockingFeatures(callBlockingEnabled, reportSpamEnabled)
    }

    /**
     * Both flags travel together in one command, so a replay restores them as a pair and never
     * mixes values from two different calls.
     */
    override fun setCallBlockingFeatures(callBlockingEnabled: Boolean, reportSpamEnabled: Boolean) {
        val command = SetCallBlockingFeaturesCommand(callBlockingEnabled, reportSpamEnabled)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setCallBlockingFeatures(callBlockingEnabled, reportSpamEnabled)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest call-history command is kept. A replay passes the last CallEntry together
     * with the three flags that were given in that same call.
     */
    inner class ShowCallHistoryCommand(
        val callEntry: CallEntry,
        val numberIsBlocked: Boolean,
        val callBlockingEnabled: Boolean,
        val reportSpamEnabled: Boolean
    ) : ViewCommand<IContactCardView>("showCallHistory", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) =
            view.showCallHistory(callEntry, numberIsBlocked, callBlockingEnabled, reportSpamEnabled)
    }

    override fun showCallHistory(callEntry: CallEntry, numberIsBlocked: Boolean, callBlockingEnabled: Boolean, reportSpamEnabled: Boolean) {
        val command = ShowCallHistoryCommand(callEntry, numberIsBlocked, callBlockingEnabled, reportSpamEnabled)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showCallHistory(callEntry, numberIsBlocked, callBlockingEnabled, reportSpamEnabled)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The latest view-mode flag is kept, so a view that attaches after a switch sees the current
     * mode rather than an earlier one.
     */
    inner class UpdateViewModeCommand(val viewMode: Boolean) :
        ViewCommand<IContactCardView>("updateViewMode", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.updateViewMode(viewMode)
    }

    override fun updateViewMode(viewMode: Boolean) {
        val command = UpdateViewModeCommand(viewMode)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.updateViewMode(viewMode)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Name, unknown name and anonymous name are three separate command classes, so the queue can
     * hold one of each at once. For example, calling setContactName then setContactUnknownName
     * leaves both queued, with the unknown-name command last. A replay therefore runs them in that
     * order and ends on the unknown name.
     */
    inner class SetContactNameCommand(val name: String) :
        ViewCommand<IContactCardView>("setContactName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactName(name)
    }

    override fun setContactName(name: String) {
        val command = SetContactNameCommand(name)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactName(name)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Because this command is re-added at the end on each call, its place in the queue always
     * follows the most recent name call of any of the three kinds.
     */
    inner class SetContactUnknownNameCommand :
        ViewCommand<IContactCardView>("setContactUnknownName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactUnknownName()
    }

    override fun setContactUnknownName() {
        val command = SetContactUnknownNameCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactUnknownName()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Same replay rule as the other two name commands: a new call moves this one to the end of the
     * queue, after any stored name or unknown-name command.
     */
    inner class SetContactAnonymousNameCommand :
        ViewCommand<IContactCardView>("setContactAnonymousName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactAnonymousName()
    }

    override fun setContactAnonymousName() {
        val command = SetContactAnonymousNameCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactAnonymousName()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The three values are stored together. A null phoneNumber is kept as null and handed to the
     * view as is on replay.
     */
    inner class SetCallButtonCommand(
        val visible: Boolean,
        val enabled: Boolean,
        val phoneNumber: String?
    ) : ViewCommand<IContactCardView>("setCallButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) =
            view.setCallButton(visible, enabled, phoneNumber)
    }

    /**
     * A later call replaces the stored button state as a whole. For example, (true, false, null)
     * after (true, true, a number) replays with the button disabled and no number.
     */
    override fun setCallButton(visible: Boolean, enabled: Boolean, phoneNumber: String?) {
        val command = SetCallButtonCommand(visible, enabled, phoneNumber)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setCallButton(visible, enabled, phoneNumber)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the last SMS button visibility is kept for replay.
     */
    inner class SetSmsButtonCommand(val visible: Boolean) :
        ViewCommand<IContactCardView>("setSmsButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setSmsButton(visible)
    }

    override fun setSmsButton(visible: Boolean) {
        val command = SetSmsButtonCommand(visible)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setSmsButton(visible)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the last message button visibility is kept for replay.
     */
    inner class SetMessageButtonCommand(val visible: Boolean) :
        ViewCommand<IContactCardView>("setMessageButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setMessageButton(visible)
    }

    override fun setMessageButton(visible: Boolean) {
        val command = SetMessageButtonCommand(visible)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setMessageButton(visible)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Show and hide are separate classes, so both can sit in the queue. If showPresenceStatus(a)
     * is followed by hidePresenceStatus(), the replay shows status a and then hides it, and the
     * view ends hidden. If show is called again afterwards, it moves to the end and the view ends
     * showing the newest status.
     */
    inner class ShowPresenceStatusCommand(val status: UiContactStatus) :
        ViewCommand<IContactCardView>("showPresenceStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showPresenceStatus(status)
    }

    override fun showPresenceStatus(status: UiContactStatus) {
        val command = ShowPresenceStatusCommand(status)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showPresenceStatus(status)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Being its own class, this command is never removed by a showPresenceStatus call. Only its
     * place in the queue decides whether the view ends shown or hidden.
     */
    inner class HidePresenceStatusCommand :
        ViewCommand<IContactCardView>("hidePresenceStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.hidePresenceStatus()
    }

    override fun hidePresenceStatus() {
        val command = HidePresenceStatusCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.hidePresenceStatus()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The three avatar commands follow the same rule as the name commands. Each class keeps its
     * own latest entry, and the most recently called one is applied last on replay, so it decides
     * the final avatar.
     */
    inner class SetContactAvatarCommand(val avatar: String) :
        ViewCommand<IContactCardView>("setContactAvatar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactAvatar(avatar)
    }

    override fun setContactAvatar(avatar: String) {
        val command = SetContactAvatarCommand(avatar)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactAvatar(avatar)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Holds no data, so repeat calls only move this command to the end of the queue.
     */
    inner class SetContactConferenceAvatarCommand :
        ViewCommand<IContactCardView>("setContactConferenceAvatar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactConferenceAvatar()
    }

    override fun setContactConferenceAvatar() {
        val command = SetContactConferenceAvatarCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactConferenceAvatar()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * A call to this moves the default avatar after any stored custom or conference avatar, so a
     * replay ends on the default image.
     */
    inner class SetContactDefaultAvatarCommand :
        ViewCommand<IContactCardView>("setContactDefaultAvatar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactDefaultAvatar()
    }

    override fun setContactDefaultAvatar() {
        val command = SetContactDefaultAvatarCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactDefaultAvatar()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The list of card items is replayed whole from the latest call. There is no merging of items
     * across calls.
     */
    inner class SetContactItemsCommand(val items: List<ContactDataAdapter.Item>) :
        ViewCommand<IContactCardView>("setContactItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactItems(items)
    }

    override fun setContactItems(items: List<ContactDataAdapter.Item>) {
        val command = SetContactItemsCommand(items)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactItems(items)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest availability flag is kept for replay.
     */
    inner class SetHGCallHistoryAvailableCommand(val available: Boolean) :
        ViewCommand<IContactCardView>("setHGCallHistoryAvailable", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setHGCallHistoryAvailable(available)
    }

    override fun setHGCallHistoryAvailable(available: Boolean) {
        val command = SetHGCallHistoryAvailableCommand(available)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setHGCallHistoryAvailable(available)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The three action flags are stored as one command, so they are always restored together from
     * a single call.
     */
    inner class SetContactActionsCommand(
        val callEnabled: Boolean,
        val messageEnabled: Boolean,
        val favoriteEnabled: Boolean
    ) :
        ViewCommand<IContactCardView>("setContactActions", AddToEndSingleStrategy::class.java) {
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
        // Like every override here, this command is recorded before the views are called, so a
        // view that attaches during or after this call still gets the latest action flags.
        val command = SetContactActionsCommand(callEnabled, messageEnabled, favoriteEnabled)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactActions(callEnabled, messageEnabled, favoriteEnabled)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The latest favorite flag is kept. This command is separate from setContactActions, so it
     * does not replace the stored action flags.
     */
    inner class SetFavoriteValueCommand(val favorite: Boolean) :
        ViewCommand<IContactCardView>("setFavoriteValue", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setFavoriteValue(favorite)
    }

    override fun setFavoriteValue(favorite: Boolean) {
        val command = SetFavoriteValueCommand(favorite)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setFavoriteValue(favorite)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * A chooser request made while no view is attached waits in the queue and opens once on the
     * next view that attaches. It is not reopened after it has run.
     */
    inner class ShowAvatarSourceChooserCommand :
        ViewCommand<IContactCardView>("showAvatarSourceChooser", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showAvatarSourceChooser()
    }

    override fun showAvatarSourceChooser() {
        val command = ShowAvatarSourceChooserCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showAvatarSourceChooser()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The avatar notices below all use SkipStrategy. Each reaches only the views attached at the
     * moment of the call, and none is replayed.
     */
    inner class NotifyAvatarUploadingPermissionErrorCommand :
        ViewCommand<IContactCardView>("notifyAvatarUploadingPermissionError", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUploadingPermissionError()
    }

    override fun notifyAvatarUploadingPermissionError() {
        val command = NotifyAvatarUploadingPermissionErrorCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploadingPermissionError()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Dropped if no view is attached.
     */
    inner class NotifyAvatarUnsupportedFormatCommand :
        ViewCommand<IContactCardView>("notifyAvatarUnsupportedFormat", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUnsupportedFormat()
    }

    override fun notifyAvatarUnsupportedFormat() {
        val command = NotifyAvatarUnsupportedFormatCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUnsupportedFormat()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Dropped if no view is attached.
     */
    inner class NotifyAvatarUploadingConnectionErrorCommand :
        ViewCommand<IContactCardView>("notifyAvatarUploadingConnectionError", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUploadingConnectionError()
    }

    override fun notifyAvatarUploadingConnectionError() {
        val command = NotifyAvatarUploadingConnectionErrorCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploadingConnectionError()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Unlike its siblings, apply uses a block body, but it delivers the same single call.
     * SkipStrategy means it is not replayed.
     */
    inner class NotifyAvatarUploadingConnectionErrorWithRetryCommand :
        ViewCommand<IContactCardView>("notifyAvatarUploadingConnectionErrorWithRetry", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) {
            view.notifyAvatarUploadingConnectionErrorWithRetry()
        }
    }

    override fun notifyAvatarUploadingConnectionErrorWithRetry() {
        val command = NotifyAvatarUploadingConnectionErrorWithRetryCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploadingConnectionErrorWithRetry()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only currently attached views see the upload-complete notice.
     */
    inner class NotifyAvatarUploadedCommand :
        ViewCommand<IContactCardView>("notifyAvatarUploaded", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAvatarUploaded()
    }

    override fun notifyAvatarUploaded() {
        val command = NotifyAvatarUploadedCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAvatarUploaded()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The crop request carries the image path. It is kept until one view has run it, so a crop
     * asked for while no view is attached starts when a view next attaches.
     */
    inner class CropAvatarCommand(val avatarPath: String) :
        ViewCommand<IContactCardView>("cropAvatar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.cropAvatar(avatarPath)
    }

    override fun cropAvatar(avatarPath: String) {
        val command = CropAvatarCommand(avatarPath)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.cropAvatar(avatarPath)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The spam-report notice is not stored and is lost if no view is attached.
     */
    inner class NotifySpamCallReportedCommand :
        ViewCommand<IContactCardView>("notifySpamCallReported", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifySpamCallReported()
    }

    override fun notifySpamCallReported() {
        val command = NotifySpamCallReportedCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifySpamCallReported()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Shown only to views attached at the time of the call.
     */
    inner class NotifyAppNotFoundForActionCommand :
        ViewCommand<IContactCardView>("notifyAppNotFoundForAction", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyAppNotFoundForAction()
    }

    override fun notifyAppNotFoundForAction() {
        val command = NotifyAppNotFoundForActionCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyAppNotFoundForAction()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The copied item is passed to the attached views only and is not kept for replay.
     */
    inner class NotifyContactItemCopiedCommand(
        val item: StringLongClickableItem
    ) : ViewCommand<IContactCardView>("notifyContactItemCopied", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyContactItemCopied(item)
    }

    override fun notifyContactItemCopied(item: StringLongClickableItem) {
        val command = NotifyContactItemCopiedCommand(item)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyContactItemCopied(item)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * The number list is held in the command until one view shows the chooser, then the command is
     * removed.
     */
    inner class ShowSmsNumberChooserCommand(
        val numbers: List<ChoosablePhoneNumber>
    ) : ViewCommand<IContactCardView>("showSmsNumberChooser", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showSmsNumberChooser(numbers)
    }

    override fun showSmsNumberChooser(numbers: List<ChoosablePhoneNumber>) {
        val command = ShowSmsNumberChooserCommand(numbers)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showSmsNumberChooser(numbers)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * Only the latest contact type is kept for replay.
     */
    inner class SetContactTypeCommand(val type: String) :
        ViewCommand<IContactCardView>("setContactType", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.setContactType(type)
    }

    override fun setContactType(type: String) {
        val command = SetContactTypeCommand(type)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.setContactType(type)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * Not stored, so this notice reaches only the views attached at the moment of the call.
     */
    inner class NotifyCannotOpenContactCardCommand :
        ViewCommand<IContactCardView>("notifyCannotOpenContactCard", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.notifyCannotOpenContactCard()
    }

    override fun notifyCannotOpenContactCard() {
        val command = NotifyCannotOpenContactCardCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.notifyCannotOpenContactCard()
            mViewCommands.afterApply(command)
        }
    }
    /**
     * Under OneExecutionStateStrategy the confirmation request is shown once and is not replayed
     * to a view that attaches after it ran.
     */
    inner class ConfirmSendingSpamReportCommand(
        val record: CallLogRecord
    ) : ViewCommand<IContactCardView>("confirmSendingSpamReport", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.confirmSendingSpamReport(record)
    }

    /**
     * The call-log record stays in the command until the confirmation has been delivered.
     */
    override fun confirmSendingSpamReport(record: CallLogRecord) {
        val command = ConfirmSendingSpamReportCommand(record)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.confirmSendingSpamReport(record)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * This follows the same replay rule as the spam report confirmation: it is shown once and not
     * replayed on a later attach.
     */
    inner class ConfirmBlockingNumberCommand(
        val number: String
    ) : ViewCommand<IContactCardView>("confirmBlockingNumber", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.confirmBlockingNumber(number)
    }

    /**
     * If no view is attached, the number waits in the queue until the next attach, which delivers
     * it once.
     */
    override fun confirmBlockingNumber(number: String) {
        val command = ConfirmBlockingNumberCommand(number)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.confirmBlockingNumber(number)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * The retry callback goes straight to the attached views. Under SkipStrategy neither the
     * message id nor the callback is kept, so a later view never sees this error.
     */
    inner class ShowErrorWithRetryActionCommand(
        val messageId: Int,
        val retryAction: (() -> Unit)?
    ) : ViewCommand<IContactCardView>("showErrorWithRetryAction", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showErrorWithRetryAction(messageId, retryAction)
    }

    override fun showErrorWithRetryAction(messageId: Int, retryAction: (() -> Unit)?) {
        val command = ShowErrorWithRetryActionCommand(messageId, retryAction)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showErrorWithRetryAction(messageId, retryAction)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * This showProgress overload takes an Int and uses SkipStrategy, so the progress value is not
     * restored on attach.
     */
    inner class ShowProgressCommand(val progress: Int) :
        ViewCommand<IContactCardView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showProgress(progress)
    }

    override fun showProgress(progress: Int) {
        val command = ShowProgressCommand(progress)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showProgress(progress)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * Hiding is not stored either. A view that attaches later receives neither the Int progress
     * nor the hide for it.
     */
    inner class HideProgressCommand : ViewCommand<IContactCardView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.hideProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.hideProgress()
            mViewCommands.afterApply(command)
        }
    }
    /**
     * The tag showProgress1 and the class name tell this Boolean overload apart from the Int one.
     * Unlike the Int form, this one uses AddToEndSingleStrategy, so the last visibility flag is
     * replayed.
     */
    inner class ShowProgress1Command(val visible: Boolean) :
        ViewCommand<IContactCardView>("showProgress1", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showProgress(visible)
    }

    /**
     * Calls from both overloads reach the views the same way. Only the queued command differs, and
     * that decides what a newly attached view gets.
     */
    override fun showProgress(visible: Boolean) {
        val command = ShowProgress1Command(visible)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showProgress(visible)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * The contact is stored until one view has started the chooser with it. After that, the
     * command leaves the queue.
     */
    inner class StartPhoneChooserCommand(
        val contact: UiContact
    ) : ViewCommand<IContactCardView>("startPhoneChooser", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.startPhoneChooser(contact)
    }

    override fun startPhoneChooser(contact: UiContact) {
        val command = StartPhoneChooserCommand(contact)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.startPhoneChooser(contact)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * The loading flag is not stored, so a view attaching mid-load is not told that loading is
     * under way.
     */
    inner class ShowHuntGroupStatusLoadingCommand(
        val loading: Boolean
    ) : ViewCommand<IContactCardView>("showHuntGroupStatusLoading", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showHuntGroupStatusLoading(loading)
    }

    override fun showHuntGroupStatusLoading(loading: Boolean) {
        val command = ShowHuntGroupStatusLoadingCommand(loading)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showHuntGroupStatusLoading(loading)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * The error state is not stored and is seen only by views attached at the time.
     */
    inner class ShowHuntGroupStatusErrorCommand :
        ViewCommand<IContactCardView>("showHuntGroupStatusError", SkipStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showHuntGroupStatusError()
    }

    override fun showHuntGroupStatusError() {
        val command = ShowHuntGroupStatusErrorCommand()
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showHuntGroupStatusError()
            mViewCommands.afterApply(command)
        }
    }
    /**
     * Unlike the loading and error calls, the last hunt group status is kept and replayed to views
     * that attach later.
     */
    inner class ShowHuntGroupStatusCommand(
        val status: AdvancedGroupStatus
    ) : ViewCommand<IContactCardView>("showHuntGroupStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showHuntGroupStatus(status)
    }

    override fun showHuntGroupStatus(status: AdvancedGroupStatus) {
        val command = ShowHuntGroupStatusCommand(status)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showHuntGroupStatus(status)
            mViewCommands.afterApply(command)
        }
    }
    /**
     * The message and cancelable flag are held until one view shows the dialog. The dialog is not
     * shown again after that.
     */
    inner class ShowCallsDisabledDialogCommand(
        val message: String,
        val cancelable: Boolean
    ) : ViewCommand<IContactCardView>("showCallsDisabledDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactCardView) = view.showCallsDisabledDialog(message, cancelable)
    }

    /**
     * Called while no view is attached, the dialog request stays queued and is shown on the next
     * attach. With views attached, afterApply removes it once they have all handled it.
     */
    override fun showCallsDisabledDialog(message: String, cancelable: Boolean) {
        val command = ShowCallsDisabledDialogCommand(message, cancelable)
        mViewCommands.beforeApply(command)
        views?.takeUnless { it.isNullOrEmpty() }?.let {
            for (view in views) view.showCallsDisabledDialog(message, cancelable)
            mViewCommands.afterApply(command)
        }
    }
}
