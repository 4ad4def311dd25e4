/*
 * Drives the voicemail list screen. On first attach it shows loading and calls refresh, which
 * starts a server refresh through the interactor and then subscribes to the stored voicemails,
 * sorted newest first. Each list is pushed to the view and followed by a load of the service
 * counters. Marking a voicemail read and deleting go through run, whose success updates the
 * counters and calls refresh again, so the list subscription is replaced after every change. Work
 * runs on the io scheduler and reaches the view on the main thread, and subscriptions end when the
 * presenter is destroyed.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.interactors.main.IVoicemailsInteractor
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.IVoicemailView
import net.evvotec.sip.utils.extensions.toCompletable
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.extensions.toSingle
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

    /**
     * Holds the live list subscription so refresh can dispose it before subscribing again; without
     * this each refresh would add another subscription pushing lists to the view.
     */
    private var voicemailsDisposable: Disposable? = null

    @Inject
    lateinit var voicemailsInteractor: IVoicemailsInteractor

    init {
        // With a null component nothing is injected and isInjected stays false, so the guarded
        // entry points return before touching the lateinit interactor.
        component?.inject(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isInjected) return
        // Loading is shown before the first list arrives and is cleared by either the first
        // emission or the error handler in refresh.
        viewState.setLoading(true)
        refresh()
    }

    /** Loads the list again: the stored voicemails first, then the server's. */
    fun refresh() {
        if (!isInjected) return
        voicemailsInteractor.refreshVoicemails()
        voicemailsDisposable?.dispose()
        // Descending date puts the newest first: voicemails dated 3, 9 and 5 reach the view as 9,
        // 5, 3.
        voicemailsDisposable = voicemailsInteractor.getVoicemails(IVoicemailsRepository.STATUS_ALL).toObservable()
            .map { list -> list.sortedByDescending { it.date } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ voicemails ->
                viewState.setLoading(false)
                // Every emission replaces the whole list in the view, each voicemail wrapped as an
                // item with null as its second value.
                viewState.setVoicemails(voicemails.map { IVoicemailView.Item(it, null) })
                // The counters are fetched again after each list emission, so they follow the list
                // they were loaded with.
                loadServiceInfo()
            }, {
                // A failed list load clears loading and shows the load error; the disposed
                // subscription delivers nothing more until the next refresh.
                logger.error(it, null)
                viewState.setLoading(false)
                viewState.showError(R.string.voicemails_load_failed)
            })
            .also { it.unsubscribeOnDestroy() }
    }

    /**
     * A failure here is only logged, so the view keeps whatever counters it last received.
     */
    private fun loadServiceInfo() {
        voicemailsInteractor.voicemailsServiceInfo.toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.setServiceInfo(it) }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /** The voicemail was opened: its transcription is fetched for the view; a new one becomes read. */
    fun onVoicemailOpened(item: IVoicemailView.Item) {
        if (!isInjected) return
        // The transcription request is independent of the read mark below; its failure is only
        // logged and the read mark still goes ahead.
        voicemailsInteractor.getVoicemailTranscription(item.voicemail).toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.showTranscription(item, it) }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
        // A voicemail that is already read sends no request and causes no refresh.
        if (!item.voicemail.isNew) return
        // The id array holds only the opened voicemail; the new counters and a fresh list arrive
        // through run.
        run(voicemailsInteractor.updateRecordsWasRead(intArrayOf(item.voicemail.id), true).toSingle())
    }

    fun onDeleteClick(item: IVoicemailView.Item) {
        // Nothing is deleted here; deletion waits for onDeleteConfirmed after the user agrees.
        viewState.showDeleteConfirmation(item)
    }

    fun onDeleteConfirmed(item: IVoicemailView.Item) {
        if (!isInjected) return
        run(voicemailsInteractor.deleteRecords(intArrayOf(item.voicemail.id)).toSingle())
    }

    /** Blocks the caller of the voicemail; the view confirms the number is blocked. */
    fun onBlockClick(item: IVoicemailView.Item) {
        val number = item.voicemail.phoneNumber
        // A voicemail without a phone number cannot be blocked, so nothing is sent and the view is
        // not told.
        if (!isInjected || number.isNullOrEmpty()) return
        voicemailsInteractor.blockNumber(BlockedPhoneNumber(number, null, null)).toCompletable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.showNumberBlocked(number) }, {
                logger.error(it, null)
                // A failed block shows the same update error as a failed read mark or delete.
                viewState.showError(R.string.voicemails_update_failed)
            })
            .unsubscribeOnDestroy()
    }

    /** A change, then the counters it answers with and the list as it is now. */
    private fun run(operation: Single<VoicemailsServiceInfo>) {
        // On success the counters are set first, then refresh re-subscribes the list; on failure
        // the error is shown and the list is left as it was.
        operation
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.setServiceInfo(it)
                refresh()
            }, {
                logger.error(it, null)
                viewState.showError(R.string.voicemails_update_failed)
            })
            .unsubscribeOnDestroy()
    }
}
