package net.evvotec.sip.ui.mvp.presenters.contactedit

import android.net.Uri
import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.domain.interactors.contactedit.IConferenceBridgeEditInteractor
import net.evvotec.sip.domain.model.contact.newcontact.ContactAlreadyExists
import net.evvotec.sip.domain.model.contact.newcontact.InvalidPhoneNumber
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ConferenceBridgeSuggestion
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.contactedit.IConferenceBridgeEditView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Creates a conference bridge, or edits the one at [bridgeUri]. A new bridge may start with
 * [phoneNumber] filled in. Saving needs a number and a conference code; a bridge already saved with
 * the same number and code is replaced only after the user confirms.
 */
@InjectViewState
class ConferenceBridgeEditPresenter(
    component: ContactComponent?,
    private val bridgeUri: Uri?,
    private val phoneNumber: String?
) : BasePresenter<IConferenceBridgeEditView>() {

    @Inject
    lateinit var interactor: IConferenceBridgeEditInteractor

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts)

    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isInjected) return
        if (bridgeUri != null) {
            interactor.getConferenceBridge(bridgeUri)
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bridge ->
                    viewState.setBridgeTitle(bridge.displayName)
                    viewState.setBridgeData(bridge.displayName, bridge.primaryNumber, bridge.login, bridge.pin)
                }, { logger.error(it, null) })
                .unsubscribeOnDestroy()
        } else {
            viewState.setNewBridgeTitle()
            phoneNumber?.let { viewState.setPhoneNumber(it) }
        }
        interactor.observeConferenceBridges()
            .map { bridges -> bridges.map { ConferenceBridgeSuggestion(it.displayName, it.primaryNumber) } }
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.setConferenceBridgeSuggestions(it) }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /** Save is enabled while both the number and the code are filled; editing the number clears its error. */
    fun observeInputChanges(phoneChanges: Observable<CharSequence>, codeChanges: Observable<CharSequence>) {
        Observable.combineLatest(
            phoneChanges.doOnNext { viewState.hideError() },
            codeChanges
        ) { phone, code -> phone.isNotBlank() && code.isNotBlank() }
            .distinctUntilChanged()
            .subscribe({ viewState.setSaveBtnEnabled(it) }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /**
     * With [removeConflict] a bridge saved with the same number and code is deleted first;
     * without it such a bridge makes the view ask for confirmation.
     */
    fun saveConferenceBridge(name: String, number: String, code: String, hostId: String, removeConflict: Boolean) {
        interactor.saveConferenceBridge(bridgeUri, name, number, code, hostId, removeConflict)
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSavingProgressDialog() }
            .doFinally { viewState.hideSavingProgressDialog() }
            .subscribe({ viewState.close() }, { error ->
                when (error) {
                    is InvalidPhoneNumber -> viewState.showInvalidPhoneError()
                    is ContactAlreadyExists -> viewState.showReplaceConferenceBridgeConfirmationDialog()
                    else -> logger.error(error, null)
                }
            })
            .unsubscribeOnDestroy()
    }
}
