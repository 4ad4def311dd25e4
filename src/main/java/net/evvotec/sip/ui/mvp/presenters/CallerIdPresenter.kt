/*
 * Presents the list of caller ID numbers a user can show and lets them pick one, keeping the
 * number currently in effect marked as selected. Construction injects dependencies when a profile
 * component is given and reads the current number. On the first view attach, and only if injection
 * happened, it loads the records and starts listening for set errors. Loading, the error stream
 * and selection all share callerIdRecords and currentCallerIdNumber, and markSelectedRecord must
 * run after either changes so the view receives correct isSelected flags.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.settings.ICallerIdInteractor
import net.evvotec.sip.domain.model.settings.callerid.CallerId
import net.evvotec.sip.ui.mvp.views.ICallerIdView
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class CallerIdPresenter(component: ProfileComponent?) : BasePresenter<ICallerIdView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.CallerID)

    @Inject
    lateinit var callerIdInteractor: ICallerIdInteractor

    /**
     * Number of the caller ID in effect; markSelectedRecord compares each record's number against
     * it to decide which record is selected.
     */
    private var currentCallerIdNumber: String
    private var callerIdRecords: List<CallerId> = emptyList()

    init {
        component?.let {
            it.inject(this)
            isInjected = true
        }
        // Without a component the lateinit interactor is never set and reading it would throw, so
        // an empty number is used; nothing else runs, because onFirstViewAttach checks isInjected.
        currentCallerIdNumber = if (component != null) callerIdInteractor.getCallerIdSetting().number else ""
    }

    override fun onFirstViewAttach() {
        if (!isInjected) return
        getRecords()
        subscribeToCallerIdSetError()
    }

    private fun getRecords() {
        callerIdInteractor.requestPhoneNumbers()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { result ->
                callerIdRecords = ArrayList(result.callerIds)

                // Marking happens before both view calls so that the type check and the list see
                // the same flags.
                markSelectedRecord()

                viewState.checkCallerIdType(callerIdRecords)
                viewState.showRecords(callerIdRecords)
            }
            .subscribe(
                { },
                {
                    viewState.showLoadRecordsError()
                    // On a load failure the list falls back to the single stored setting, so the
                    // view still shows one row.
                    callerIdRecords = listOf(callerIdInteractor.getCallerIdSetting())
                    viewState.showRecords(callerIdRecords)

                    logger.error(it)
                }
            ).autoDispose()
    }

    private fun subscribeToCallerIdSetError() {
        callerIdInteractor.callerIdSetError
            .subscribeOn(RxSchedulers.computationScheduler())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                viewState.showSetCallerIdError()
                // The number is reread from the interactor so the selection follows whatever
                // setting it holds after the failed set, then the list is refreshed.
                currentCallerIdNumber = callerIdInteractor.getCallerIdSetting().number
                markSelectedRecord()
                viewState.updateRecords(callerIdRecords)
                viewState.updateListState()

                logger.error(throwable = it)
            }, logger::error)
            .autoDispose()
    }

    fun setCurrentCallerId(callerId: CallerId) {
        callerIdInteractor.setCallerId(callerId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The response list replaces the records without being remarked, because the
                // screen is left right away; failures are only logged.
                callerIdRecords = it.callerIds
                viewState.goBack()
            }, logger::error)
            .autoDispose()
    }

    private fun markSelectedRecord() {
        callerIdRecords.forEach {
            // Selection is by number equality: with current number 555, a record numbered 555 is
            // selected and all others are cleared, and records sharing that number would all be
            // selected.
            it.isSelected = it.number == currentCallerIdNumber
        }
    }
}
