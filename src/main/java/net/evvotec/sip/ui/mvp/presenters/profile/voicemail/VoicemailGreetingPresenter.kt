/*
 * Drives the voicemail greeting screen by loading the greeting state, resetting it, or saving a
 * recorded file through the injected interactor. Each operation runs on the database scheduler and
 * delivers its result to the view state on the Android main thread. Loading starts on the first
 * view attach, and only when injection succeeded; a load error is logged and the screen exits
 * through the transitions. Reset and save keep their observers in fields so that onDestroy can
 * dispose of them, while the load observer is handed to addDisposable instead.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.voicemail

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailGreetingInteractor
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailGreetingScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailGreetingView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import javax.inject.Inject

@InjectViewState
class VoicemailGreetingPresenter(component: ProfileComponent?) :
    BasePresenter<IVoicemailGreetingView>() {

    /**
     * Holds the observer of the latest reset call; onDestroy disposes of it.
     */
    var resetObserver: CallbackCompletableObserver? = null
    var saveObserver: CallbackCompletableObserver? = null

    private val logger = lazyLogger(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Calls.VoiceMail.Settings
    )

    @Inject
    lateinit var voicemailGreetingInteractor: IVoicemailGreetingInteractor
    @Inject
    lateinit var transitions: ProfileVoicemailGreetingScreenTransitions

    /**
     * A null component leaves the lateinit fields unset, so isInjected guards their first
     * use.
     */
    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resetObserver.disposeQuietly()
        saveObserver.disposeQuietly()
    }

    override fun onFirstViewAttach() {
        // Without injection the lateinit interactor is unset, so the load is skipped and the view
        // gets no data.
        if (isInjected) {
            getGreetingState()
        }
    }

    fun getGreetingState() {
        val single = voicemailGreetingInteractor.getGreetingState()
            .subscribeOn(Rx3Schedulers.dbWorksScheduler())
            .observeOn(AndroidSchedulers.mainThread())
        // Success hands the state straight to updateViews; failure logs the error and leaves the
        // screen via transitions.exit.
        val observer = ConsumerSingleObserver(viewState::updateViews, { throwable ->
            logger.value.logError(throwable, null)
            transitions.exit()
        })
        single.subscribe(observer)
        addDisposable(observer)
    }

    fun onResetGreetingConfirmed() {
        val completable = voicemailGreetingInteractor.resetGreeting()
            .subscribeOn(Rx3Schedulers.dbWorksScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The progress dialog shows at subscription, before the reset work starts on the
                // database scheduler.
                viewState.showSavingProgressDialog()
            }.doFinally(VoicemailGreetingAction(this, 0))
        // A failed reset reports a save failure and closes the recorder, which is the same
        // handling as a failed save.
        val observer = CallbackCompletableObserver({ throwable ->
            logger.value.logError(throwable, null)
            viewState.apply {
                notifyGreetingSaveFailed()
                dismissRecorder()
            }
        }, VoicemailGreetingAction(this, 1))
        completable.subscribe(observer)
        resetObserver = observer
    }

    fun onSaveCustomGreeting(filePath: String) {
        // Unlike reset, saving shows no progress dialog; filePath goes to the interactor
        // unchanged.
        val completable = voicemailGreetingInteractor.saveCustomGreeting(filePath)
            .subscribeOn(Rx3Schedulers.dbWorksScheduler())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackCompletableObserver({ throwable ->
            logger.value.logError(throwable, null)
            viewState.apply {
                notifyGreetingSaveFailed()
                dismissRecorder()
            }
        }, VoicemailGreetingAction(this, 2))
        completable.subscribe(observer)
        saveObserver = observer
    }
}
