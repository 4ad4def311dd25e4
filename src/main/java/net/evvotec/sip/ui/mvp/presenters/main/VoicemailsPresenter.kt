package net.evvotec.sip.ui.mvp.presenters.main

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.main.IVoicemailsInteractor
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.IVoicemailView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The voicemail list: follows the stored voicemails (newest first), refreshes them from the
 * server, marks one read when it is opened and deletes the ones the user confirms.
 */
@InjectViewState
class VoicemailsPresenter(component: MainComponent?) : BasePresenter<IVoicemailView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Calls.VoiceMail)

    @Inject
    lateinit var voicemailsInteractor: IVoicemailsInteractor

    init {
        component?.inject(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isInjected) return
        viewState.setLoading(true)
        (voicemailsInteractor.observeVoicemails() as Observable<*>)
            .map { list -> (list as List<*>).filterIsInstance<Voicemail>().sortedByDescending { it.date } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ voicemails ->
                viewState.setLoading(false)
                viewState.setVoicemails(voicemails.map { IVoicemailView.Item(it, null) })
                loadServiceInfo()
            }, {
                logger.error(it, null)
                viewState.setLoading(false)
                viewState.showError(R.string.voicemails_load_failed)
            })
            .unsubscribeOnDestroy()
        refresh()
    }

    private fun loadServiceInfo() {
        Single.fromCallable { voicemailsInteractor.voicemailsServiceInfo }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.setServiceInfo(it) }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /** Asks the server for the voicemails again; the list follows through the stored ones. */
    fun refresh() {
        if (!isInjected) return
        Single.fromCallable { voicemailsInteractor.refreshVoicemails() }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /** The voicemail was opened: a new one becomes read. */
    fun onVoicemailOpened(item: IVoicemailView.Item) {
        if (!isInjected || !item.voicemail.isNew) return
        run(voicemailsInteractor.markVoicemailsRead(intArrayOf(item.voicemail.id), false) as Single<*>)
    }

    fun onDeleteClick(item: IVoicemailView.Item) {
        viewState.showDeleteConfirmation(item)
    }

    fun onDeleteConfirmed(item: IVoicemailView.Item) {
        if (!isInjected) return
        run(voicemailsInteractor.deleteVoicemails(intArrayOf(item.voicemail.id)) as Single<*>)
    }

    private fun run(operation: Single<*>) {
        operation
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                logger.error(it, null)
                viewState.showError(R.string.voicemails_update_failed)
            })
            .unsubscribeOnDestroy()
    }
}
