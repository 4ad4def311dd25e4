/*
 * Backs the screen where a group MMS channel is named. A create click reads the provisional
 * recipients, creates the channel under the given name, clears those recipients and navigates to
 * the new channel. The work runs on the io scheduler and its results arrive on the main thread. A
 * progress dialog shows while the chain runs and is hidden on both success and failure.
 */
package net.evvotec.sip.ui.mvp.presenters

import androidx.compose.runtime.internal.StabilityInferred
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import net.evvotec.sip.domain.interactors.messaging.ISmsRecipientsInteractor
import net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelNameScreenTransitions
import net.evvotec.sip.ui.mvp.views.INewSmsChannelNameView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

@InjectViewState
@StabilityInferred(parameters = 0)
class NewSmsChannelNamePresenter(
    private val newSmsChannelNameScreenTransitions: NewSmsChannelNameScreenTransitions,
    private val smsRecipientsInteractor: ISmsRecipientsInteractor
) : BasePresenter<INewSmsChannelNameView>() {

    /**
     * Read through value, and only in the error handler.
     */
    private val loggerLazy = createLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.GroupMMS)

    fun onCreateButtonClick(channelName: String) {
        // Provisional contacts feed channel creation; once made, they are cleared and its chat
        // opens. An error at any step ends in the error handler.
        smsRecipientsInteractor.getProvisionalSmsChannelContacts2()
            .flatMap { smsRecipientsInteractor.createGroupMmsChannel(channelName, it) }
            .flatMap { smsRecipientsInteractor.clearProvisionalSmsChannelContacts2().toSingleDefault(it) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Runs on the thread that calls subscribe, before the io work starts.
                viewState?.showProgressDialog(R.string.label_creating_channel)
            }
            .subscribe(
                {
                    // Navigates first, then hides the dialog.
                    newSmsChannelNameScreenTransitions.navigateToChannel(it)
                    viewState?.hideProgressDialog()
                },
                {
                    // Logs, shows channel_creation_failed and hides the dialog, so the dialog
                    // never stays up after an error.
                    loggerLazy.value.e(it)
                    viewState?.showError(R.string.channel_creation_failed)
                    viewState?.hideProgressDialog()
                }
            ).let(::addDisposable)
    }
}
