/*
 * Declares what the voicemail settings presenter can tell its screen, from loading state and
 * option values to player control and saving. State setters are AddToEndSingle, so their latest
 * values replay; notices and dialogs run once or are skipped.
 */
package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IVoicemailSettingsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateLoadingState(loading: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTranscriptionOptionChecked(transcriptionOptionChecked: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateTranscriptionLayoutVisibility(transcriptionLayoutVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateNotificationLayoutVisibility(notificationLayoutVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNotificationsOptionChecked(notificationsOptionChecked: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNotificationAddressesOptionEnabled(notificationAddressesOptionEnabled: Boolean)

    /**
     * Example: a call with index 0 then one with index 1 leaves only the index 1 call queued,
     * since both are the same command class.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNotificationAddresses(notificationAddress: String, addressIndex: Int)

    /**
     * setNotificationAddressNone is a separate command, so it can stay queued beside the latest
     * setNotificationAddresses call.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNotificationAddressNone()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNotificationAttachmentsOptionEnabled(attachmentsOptionEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNotificationAttachmentsOptionChecked(attachmentsOptionChecked: Boolean)

    /**
     * The default and custom greeting titles are separate commands, so both may replay, in the
     * order of their latest calls.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setGreetingTitleDefault()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setGreetingTitleCustom()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setVoicemailPinHint(voicemailPinHint: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showVoicemailSettingsLoadingError(loadingError: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun switchPlayer(playerOn: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun stopPlayer()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSaveOptionEnabled(saveOptionEnabled: Boolean)

    /**
     * Both notices use SkipStrategy: nothing is stored, so they reach only views attached at the
     * time of the call.
     */
    @StateStrategyType(SkipStrategy::class)
    fun notifyAboutIncorrectNotificationAddresses()

    @StateStrategyType(SkipStrategy::class)
    fun notifySettingsSavingFailed()

    /**
     * Dialog show and hide are one-execution, so neither is replayed after an attached view has
     * run it.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()
}
