/*
 * Declares the commands the contact card presenter sends to its screen, each under a Moxy
 * strategy. AddToEndSingleStrategy keeps the newest call of each method, for state such as names,
 * buttons, avatar, items and progress, and replays it to a re-attached view.
 * OneExecutionStateStrategy runs dialogs, choosers, editors and cropping once on the next attached
 * view. SkipStrategy sends notifications and errors only to a view attached at that moment.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiContactStatus
import net.evvotec.sip.ui.component.adapters.contactcard.ContactDataAdapter
import net.evvotec.sip.ui.mvp.model.contactcard.StringLongClickableItem
import net.evvotec.sip.ui.mvp.model.phone.ChoosablePhoneNumber
import net.evvotec.sip.domain.model.callhistory.CallEntry

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IContactCardView : MvpView {
    /** MY_PROFILE is the signed-in user's own card: editable avatar and presence note, no favorite. */
    enum class ViewMode { CONTACT_CARD, MY_PROFILE }

    /** The number's block was stored. */
    @StateStrategyType(SkipStrategy::class)
    fun notifyNumberBlocked(number: String)

    /** The number's block was removed. */
    @StateStrategyType(SkipStrategy::class)
    fun notifyNumberUnblocked(number: String)

    /**
     * Opened once, even if requested while detached; a later re-attach does not open the editor
     * again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPresenceNoteEditor()

    /**
     * Kept for replay, so a re-attached card still knows whether blocking and spam reports are
     * offered.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCallBlockingFeatures(callBlockingEnabled: Boolean, reportSpamEnabled: Boolean)

    /** The call entry's records, with whether its number is blocked and which actions are offered. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCallHistory(callEntry: CallEntry, numberIsBlocked: Boolean, callBlockingEnabled: Boolean, reportSpamEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateViewMode(viewMode: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactName(name: String)

    /**
     * setContactName, setContactUnknownName and setContactAnonymousName are separate methods, so
     * the newest call of each is kept and they replay in the order of those last calls, the last
     * one replayed showing.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactUnknownName()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactAnonymousName()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCallButton(visible: Boolean, enabled: Boolean, phoneNumber: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSmsButton(visible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMessageButton(visible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPresenceStatus(status: UiContactStatus)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hidePresenceStatus()

    /**
     * The three avatar setters are separate methods, so after switching between them each newest
     * call replays in the order they were last made.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactAvatar(avatar: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactConferenceAvatar()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactDefaultAvatar()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactItems(items: List<ContactDataAdapter.Item>)

    /**
     * Kept for replay, so a re-attached card restores whether the hunt group call history is
     * available.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setHGCallHistoryAvailable(available: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactActions(callEnabled: Boolean, messageEnabled: Boolean, favoriteEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFavoriteValue(favorite: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAvatarSourceChooser()

    /**
     * The avatar upload notifications that follow are skipped when no view is attached, so an
     * upload outcome can go unseen.
     */
    @StateStrategyType(SkipStrategy::class)
    fun notifyAvatarUploadingPermissionError()

    @StateStrategyType(SkipStrategy::class)
    fun notifyAvatarUnsupportedFormat()

    @StateStrategyType(SkipStrategy::class)
    fun notifyAvatarUploadingConnectionError()

    @StateStrategyType(SkipStrategy::class)
    fun notifyAvatarUploadingConnectionErrorWithRetry()

    @StateStrategyType(SkipStrategy::class)
    fun notifyAvatarUploaded()

    /**
     * The crop is started once with the given path and does not restart on a later re-attach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun cropAvatar(avatarPath: String)

    @StateStrategyType(SkipStrategy::class)
    fun notifySpamCallReported()

    @StateStrategyType(SkipStrategy::class)
    fun notifyAppNotFoundForAction()

    @StateStrategyType(SkipStrategy::class)
    fun notifyContactItemCopied(item: StringLongClickableItem)

    /**
     * The number chooser opens once, with the list of numbers it was given.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSmsNumberChooser(numbers: List<ChoosablePhoneNumber>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactType(type: String)

    @StateStrategyType(SkipStrategy::class)
    fun notifyCannotOpenContactCard()

    /**
     * The spam report confirmation shows once for the given record; it is not shown again after
     * re-attach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun confirmSendingSpamReport(record: CallLogRecord)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun confirmBlockingNumber(number: String)

    /**
     * The retry action may be null; it reaches only the attached view and is not stored.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showErrorWithRetryAction(messageId: Int, retryAction: (() -> Unit)?)

    /**
     * This showProgress, which takes a progress value, is never stored. The Boolean showProgress
     * below is kept for replay.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showProgress(progress: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(enable: Boolean)

    /**
     * hideProgress is its own method, so a stored showProgress(true) and hideProgress both replay,
     * in the order they were last called.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startPhoneChooser(contact: UiContact)

    /**
     * Loading and error are skipped while the status below is kept, so a re-attached view shows
     * the last status without a spinner.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showHuntGroupStatusLoading(loading: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showHuntGroupStatusError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showHuntGroupStatus(status: AdvancedGroupStatus)

    /**
     * The dialog shows once; cancelable is passed through for the view to apply.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCallsDisabledDialog(message: String, cancelable: Boolean)
}
