/*
 * Records each call that a presenter makes on the voicemail settings view as a command object,
 * passes it at once to every attached view, and keeps a queue of those commands that the Moxy base
 * class replays to views that attach later. Each interface method builds its command, gives it to
 * mViewCommands.beforeApply so the command's strategy can edit the queue, calls the same method on
 * each view in mViews, and then calls afterApply. Most commands use AddToEndSingleStrategy, so the
 * queue keeps only the latest call of each command class. Player switching and the saving dialog
 * use OneExecutionStateStrategy, and the two notifications use SkipStrategy. The order of the
 * three steps matters, because afterApply is skipped when no view is attached.
 */
package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

/**
 * Serves as the presenter's view object, so presenter calls land here instead of on a screen
 * directly, and a recreated screen gets back whatever state the queue still holds.
 */
open class `IVoicemailSettingsView$$State` :
    MvpViewState<IVoicemailSettingsView>(),
    IVoicemailSettingsView {

    /**
     * Each command stores its arguments in vals so a later replay passes the same values. Under
     * AddToEndSingleStrategy a new command of this class replaces the queued one. For example,
     * after updateLoadingState(true) and then updateLoadingState(false), a view that attaches
     * later receives only false.
     */
    open inner class UpdateLoadingStateCommand(
        val loading: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("updateLoadingState", AddToEndSingleStrategy::class.java) {
        /**
         * Replay by the base class goes through apply, while live calls from updateLoadingState
         * below reach the views directly. Both paths therefore end in the same view method.
         */
        final override fun apply(view: IVoicemailSettingsView) {
            view.updateLoadingState(loading)
        }
    }

    /**
     * Strategies match commands by class, so the checked state and the visibility of the
     * transcription section are queued separately and both survive for replay.
     */
    open inner class SetTranscriptionOptionCheckedCommand(
        val transcriptionOptionChecked: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("setTranscriptionOptionChecked", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setTranscriptionOptionChecked(transcriptionOptionChecked)
        }
    }

    /**
     * A later call replaces only the previous visibility command, never the transcription checked
     * command above.
     */
    open inner class UpdateTranscriptionLayoutVisibilityCommand(
        val transcriptionLayoutVisible: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("updateTranscriptionLayoutVisibility", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.updateTranscriptionLayoutVisibility(transcriptionLayoutVisible)
        }
    }

    /**
     * Notification section visibility is queued apart from the notifications switch state, so a
     * view that attaches again gets both values.
     */
    open inner class UpdateNotificationLayoutVisibilityCommand(
        val notificationLayoutVisible: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("updateNotificationLayoutVisibility", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.updateNotificationLayoutVisibility(notificationLayoutVisible)
        }
    }

    open inner class SetNotificationsOptionCheckedCommand(
        val notificationsOptionChecked: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("setNotificationsOptionChecked", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setNotificationsOptionChecked(notificationsOptionChecked)
        }
    }

    /**
     * Whether the address fields accept input is kept apart from the addresses themselves, so
     * enabling or disabling them does not drop a queued address.
     */
    open inner class SetNotificationAddressesOptionEnabledCommand(
        val notificationAddressesOptionEnabled: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("setNotificationAddressesOptionEnabled", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setNotificationAddressesOptionEnabled((notificationAddressesOptionEnabled))
        }
    }

    /**
     * This command is its own class, so setting addresses later does not remove it from the queue.
     * Both it and an address command can be replayed, in the order of their latest calls.
     */
    open inner class SetNotificationAddressNoneCommand :
        ViewCommand<IVoicemailSettingsView>("setNotificationAddressNone", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setNotificationAddressNone()
        }
    }

    /**
     * The strategy matches on class, not on addressIndex. Calling with index 0 and then index 1
     * leaves only the index 1 entry queued, so replay to a new view applies one address.
     */
    open inner class SetNotificationAddressesCommand(
        val notificationAddress: String,
        val addressIndex: Int
    ) : ViewCommand<IVoicemailSettingsView>("setNotificationAddresses", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setNotificationAddresses(notificationAddress, addressIndex)
        }
    }

    /**
     * The attachments enabled state is queued independently of the attachments checked state
     * below.
     */
    open inner class SetNotificationAttachmentsOptionEnabledCommand(
        val attachmentsOptionEnabled: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("setNotificationAttachmentsOptionEnabled", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setNotificationAttachmentsOptionEnabled(attachmentsOptionEnabled)
        }
    }

    /**
     * The checked value replayed to a new view is the one from the most recent call, whatever the
     * enabled state was.
     */
    open inner class SetNotificationAttachmentsOptionCheckedCommand(
        val attachmentsOptionChecked: Boolean
    ) : ViewCommand<IVoicemailSettingsView>("setNotificationAttachmentsOptionChecked", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setNotificationAttachmentsOptionChecked(attachmentsOptionChecked)
        }
    }

    /**
     * The default and custom greeting titles are two command classes, so neither removes the
     * other. After setGreetingTitleDefault and then setGreetingTitleCustom, both stay queued and
     * replay applies custom last, matching the live order.
     */
    open inner class SetGreetingTitleDefaultCommand :
        ViewCommand<IVoicemailSettingsView>("setGreetingTitleDefault", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setGreetingTitleDefault()
        }
    }

    open inner class SetGreetingTitleCustomCommand :
        ViewCommand<IVoicemailSettingsView>("setGreetingTitleCustom", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setGreetingTitleCustom()
        }
    }

    /**
     * The hint string is stored as given; nothing here checks its content or length.
     */
    open inner class SetVoicemailPinHintCommand(
        val voicemailPinHint: String
    ) : ViewCommand<IVoicemailSettingsView>("setVoicemailPinHint", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setVoicemailPinHint(voicemailPinHint)
        }
    }

    /**
     * The error flag stays queued like the other AddToEndSingle commands, so a view attaching
     * later shows or hides the error according to the last value.
     */
    open inner class ShowVoicemailSettingsLoadingErrorCommand(val loadingError: Boolean) :
        ViewCommand<IVoicemailSettingsView>("showVoicemailSettingsLoadingError", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.showVoicemailSettingsLoadingError(loadingError)
        }
    }

    /**
     * OneExecutionStateStrategy adds the command in beforeApply and removes it in afterApply, so
     * it reaches the currently attached views once. If no view is attached, afterApply is not
     * reached and the command waits to run once on the next attached view.
     */
    open inner class SwitchPlayerCommand(val playerOn: Boolean) :
        ViewCommand<IVoicemailSettingsView>("switchPlayer", OneExecutionStateStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.switchPlayer(playerOn)
        }
    }

    /**
     * Unlike switchPlayer, this command uses AddToEndSingleStrategy, so it stays in the queue and
     * is replayed on every later attach.
     */
    open inner class StopPlayerCommand :
        ViewCommand<IVoicemailSettingsView>("stopPlayer", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.stopPlayer()
        }
    }

    /**
     * The last enabled value for the save action is restored on each attach.
     */
    open inner class SetSaveOptionEnabledCommand(val saveOptionEnabled: Boolean) :
        ViewCommand<IVoicemailSettingsView>("setSaveOptionEnabled", AddToEndSingleStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.setSaveOptionEnabled(saveOptionEnabled)
        }
    }

    /**
     * SkipStrategy leaves the queue unchanged in both beforeApply and afterApply. The message
     * reaches only the views attached at the time of the call and is lost if there are none.
     */
    open inner class NotifyAboutIncorrectNotificationAddressesCommand :
        ViewCommand<IVoicemailSettingsView>("notifyAboutIncorrectNotificationAddresses", SkipStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.notifyAboutIncorrectNotificationAddresses()
        }
    }

    /**
     * Like the address warning, this failure notice is never queued, so a view that attaches after
     * the call does not see it.
     */
    open inner class NotifySettingsSavingFailedCommand :
        ViewCommand<IVoicemailSettingsView>("notifySettingsSavingFailed", SkipStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.notifySettingsSavingFailed()
        }
    }

    /**
     * Show and hide are separate one-shot commands. If both happen while no view is attached, both
     * wait in the queue and replay runs show before hide, keeping the live order.
     */
    open inner class ShowSavingProgressDialogCommand :
        ViewCommand<IVoicemailSettingsView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.showSavingProgressDialog()
        }
    }

    /**
     * This command is removed after it is applied, so a view attaching later does not receive a
     * stale hide.
     */
    open inner class HideSavingProgressDialogCommand :
        ViewCommand<IVoicemailSettingsView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        final override fun apply(view: IVoicemailSettingsView) {
            view.hideSavingProgressDialog()
        }
    }

    /**
     * The queue is updated before delivery. afterApply runs only when at least one view received
     * the call, so with a null or empty mViews the command is left as beforeApply put it.
     */
    final override fun updateLoadingState(loading: Boolean) {
        val updateLoadingStateViewCommand: UpdateLoadingStateCommand =
            UpdateLoadingStateCommand(loading)
        mViewCommands.beforeApply(updateLoadingStateViewCommand)
        // The same local reference is used for both the emptiness check and the loop.
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.updateLoadingState(loading)
            }
            // For AddToEndSingleStrategy this call leaves the queue unchanged. The queued entry
            // stays so that a later attach can restore it.
            mViewCommands.afterApply(updateLoadingStateViewCommand)
        }
    }

    /**
     * Follows the same three steps as updateLoadingState. The value a new view receives is the
     * last one passed here.
     */
    final override fun setTranscriptionOptionChecked(transcriptionOptionChecked: Boolean) {
        val setTranscriptionOptionCheckedViewCommand: SetTranscriptionOptionCheckedCommand =
            SetTranscriptionOptionCheckedCommand(transcriptionOptionChecked)
        mViewCommands.beforeApply(setTranscriptionOptionCheckedViewCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setTranscriptionOptionChecked(transcriptionOptionChecked)
            }
            mViewCommands.afterApply(setTranscriptionOptionCheckedViewCommand)
        }
    }

    final override fun updateTranscriptionLayoutVisibility(transcriptionLayoutVisible: Boolean) {
        val updateTranscriptionLayoutVisibilityViewCommand: UpdateTranscriptionLayoutVisibilityCommand =
            UpdateTranscriptionLayoutVisibilityCommand(transcriptionLayoutVisible)
        mViewCommands.beforeApply(updateTranscriptionLayoutVisibilityViewCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.updateTranscriptionLayoutVisibility(transcriptionLayoutVisible)
            }
            mViewCommands.afterApply(updateTranscriptionLayoutVisibilityViewCommand)
        }
    }

    final override fun updateNotificationLayoutVisibility(notificationLayoutVisible: Boolean) {
        val updateNotificationLayoutVisibilityViewCommand: UpdateNotificationLayoutVisibilityCommand =
            UpdateNotificationLayoutVisibilityCommand(notificationLayoutVisible)
        mViewCommands.beforeApply(updateNotificationLayoutVisibilityViewCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.updateNotificationLayoutVisibility(notificationLayoutVisible)
            }
            mViewCommands.afterApply(updateNotificationLayoutVisibilityViewCommand)
        }
    }

    final override fun setNotificationsOptionChecked(notificationsOptionChecked: Boolean) {
        val setNotificationsOptionCheckedViewCommand: SetNotificationsOptionCheckedCommand =
            SetNotificationsOptionCheckedCommand(notificationsOptionChecked)
        mViewCommands.beforeApply(setNotificationsOptionCheckedViewCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setNotificationsOptionChecked(notificationsOptionChecked)
            }
            mViewCommands.afterApply(setNotificationsOptionCheckedViewCommand)
        }
    }

    /**
     * The queued command is replaced on each call, even when the flag has not changed.
     */
    final override fun setNotificationAddressesOptionEnabled(notificationAddressesOptionEnabled: Boolean) {
        val setNotificationAddressesOptionEnabledViewCommand:
            SetNotificationAddressesOptionEnabledCommand =
            SetNotificationAddressesOptionEnabledCommand(
                notificationAddressesOptionEnabled
            )
        mViewCommands.beforeApply(setNotificationAddressesOptionEnabledViewCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setNotificationAddressesOptionEnabled(notificationAddressesOptionEnabled)
            }
            mViewCommands.afterApply(setNotificationAddressesOptionEnabledViewCommand)
        }
    }

    /**
     * Live delivery passes every call to attached views, while the queue keeps only the last one.
     * Views attached during the calls see each index, but a view attaching afterwards sees one.
     */
    final override fun setNotificationAddresses(notificationAddress: String, addressIndex: Int) {
        val setNotificationAddressesCommand: SetNotificationAddressesCommand =
            SetNotificationAddressesCommand(notificationAddress, addressIndex)
        mViewCommands.beforeApply(setNotificationAddressesCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setNotificationAddresses(notificationAddress, addressIndex)
            }
            mViewCommands.afterApply(setNotificationAddressesCommand)
        }
    }

    /**
     * Only the command of this class is replaced. Any queued SetNotificationAddressesCommand
     * remains and replay keeps the call order.
     */
    final override fun setNotificationAddressNone() {
        val setNotificationAddressNoneCommand: SetNotificationAddressNoneCommand =
            SetNotificationAddressNoneCommand()
        mViewCommands.beforeApply(setNotificationAddressNoneCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setNotificationAddressNone()
            }
            mViewCommands.afterApply(setNotificationAddressNoneCommand)
        }
    }

    final override fun setNotificationAttachmentsOptionEnabled(attachmentsOptionEnabled: Boolean) {
        val setNotificationAttachmentsOptionEnabledCommand:
            SetNotificationAttachmentsOptionEnabledCommand =
            SetNotificationAttachmentsOptionEnabledCommand(
                attachmentsOptionEnabled
            )
        mViewCommands.beforeApply(setNotificationAttachmentsOptionEnabledCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setNotificationAttachmentsOptionEnabled(attachmentsOptionEnabled)
            }
            mViewCommands.afterApply(setNotificationAttachmentsOptionEnabledCommand)
        }
    }

    final override fun setNotificationAttachmentsOptionChecked(attachmentsOptionChecked: Boolean) {
        val setNotificationAttachmentsOptionCheckedViewCommand:
            SetNotificationAttachmentsOptionCheckedCommand =
            SetNotificationAttachmentsOptionCheckedCommand(
                attachmentsOptionChecked
            )
        mViewCommands.beforeApply(setNotificationAttachmentsOptionCheckedViewCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setNotificationAttachmentsOptionChecked(attachmentsOptionChecked)
            }
            mViewCommands.afterApply(setNotificationAttachmentsOptionCheckedViewCommand)
        }
    }

    /**
     * The queued custom title command is not removed here; ordering in the queue decides which
     * title a replay applies last.
     */
    final override fun setGreetingTitleDefault() {
        val setGreetingTitleDefaultCommand: SetGreetingTitleDefaultCommand =
            SetGreetingTitleDefaultCommand()
        mViewCommands.beforeApply(setGreetingTitleDefaultCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setGreetingTitleDefault()
            }
            mViewCommands.afterApply(setGreetingTitleDefaultCommand)
        }
    }

    final override fun setGreetingTitleCustom() {
        val setGreetingTitleCustomCommand: SetGreetingTitleCustomCommand =
            SetGreetingTitleCustomCommand()
        mViewCommands.beforeApply(setGreetingTitleCustomCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setGreetingTitleCustom()
            }
            mViewCommands.afterApply(setGreetingTitleCustomCommand)
        }
    }

    final override fun setVoicemailPinHint(voicemailPinHint: String) {
        val setVoicemailPinHintCommand: SetVoicemailPinHintCommand =
            SetVoicemailPinHintCommand(voicemailPinHint)
        mViewCommands.beforeApply(setVoicemailPinHintCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setVoicemailPinHint(voicemailPinHint)
            }
            mViewCommands.afterApply(setVoicemailPinHintCommand)
        }
    }

    final override fun showVoicemailSettingsLoadingError(loadingError: Boolean) {
        val showVoicemailSettingsLoadingErrorCommand: ShowVoicemailSettingsLoadingErrorCommand =
            ShowVoicemailSettingsLoadingErrorCommand(loadingError)
        mViewCommands.beforeApply(showVoicemailSettingsLoadingErrorCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.showVoicemailSettingsLoadingError(loadingError)
            }
            mViewCommands.afterApply(showVoicemailSettingsLoadingErrorCommand)
        }
    }

    /**
     * When at least one view is attached, afterApply removes the command right after delivery.
     * Otherwise it stays queued for exactly one replay.
     */
    final override fun switchPlayer(playerOn: Boolean) {
        val switchPlayerCommand: SwitchPlayerCommand = SwitchPlayerCommand(playerOn)
        mViewCommands.beforeApply(switchPlayerCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.switchPlayer(playerOn)
            }
            mViewCommands.afterApply(switchPlayerCommand)
        }
    }

    /**
     * The stop command is delivered live and also kept in the queue, so views that attach later
     * receive stopPlayer again.
     */
    final override fun stopPlayer() {
        val stopPlayerCommand: StopPlayerCommand = StopPlayerCommand()
        mViewCommands.beforeApply(stopPlayerCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.stopPlayer()
            }
            mViewCommands.afterApply(stopPlayerCommand)
        }
    }

    final override fun setSaveOptionEnabled(saveOptionEnabled: Boolean) {
        val setSaveOptionEnabledCommand: SetSaveOptionEnabledCommand =
            SetSaveOptionEnabledCommand(saveOptionEnabled)
        mViewCommands.beforeApply(setSaveOptionEnabledCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.setSaveOptionEnabled(saveOptionEnabled)
            }
            mViewCommands.afterApply(setSaveOptionEnabledCommand)
        }
    }

    /**
     * Delivery depends entirely on views being attached now, because SkipStrategy never queues the
     * command.
     */
    final override fun notifyAboutIncorrectNotificationAddresses() {
        val notifyAboutIncorrectNotificationAddressesCommand:
            NotifyAboutIncorrectNotificationAddressesCommand =
            NotifyAboutIncorrectNotificationAddressesCommand()
        mViewCommands.beforeApply(notifyAboutIncorrectNotificationAddressesCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.notifyAboutIncorrectNotificationAddresses()
            }
            mViewCommands.afterApply(notifyAboutIncorrectNotificationAddressesCommand)
        }
    }

    /**
     * The same no-queue behavior applies: with an empty mViews this call has no effect.
     */
    final override fun notifySettingsSavingFailed() {
        val notifySettingsSavingFailedCommand: NotifySettingsSavingFailedCommand =
            NotifySettingsSavingFailedCommand()
        mViewCommands.beforeApply(notifySettingsSavingFailedCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.notifySettingsSavingFailed()
            }
            mViewCommands.afterApply(notifySettingsSavingFailedCommand)
        }
    }

    /**
     * Calling this twice while detached queues two commands, since OneExecutionStateStrategy does
     * not replace earlier entries. Each command is applied once on the next attach.
     */
    final override fun showSavingProgressDialog() {
        val showSavingProgressDialogCommand: ShowSavingProgressDialogCommand =
            ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(showSavingProgressDialogCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.showSavingProgressDialog()
            }
            mViewCommands.afterApply(showSavingProgressDialogCommand)
        }
    }

    /**
     * The hide command is removed after delivery, or after its single replay if no view was
     * attached when it was called.
     */
    final override fun hideSavingProgressDialog() {
        val hideSavingProgressDialogCommand: HideSavingProgressDialogCommand =
            HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(hideSavingProgressDialogCommand)
        val views = mViews
        if (views.isNullOrEmpty().not()) {
            views.forEach {
                it.hideSavingProgressDialog()
            }
            mViewCommands.afterApply(hideSavingProgressDialogCommand)
        }
    }
}
