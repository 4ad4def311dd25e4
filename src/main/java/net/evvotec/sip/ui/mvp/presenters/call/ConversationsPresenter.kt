/*
 * A presenter that passes each list of call states from the injected interactor to the view.
 * Injection happens in init only when a component is given, and onFirstViewAttach returns early
 * without it. Subscribing runs on the IO scheduler and results arrive on the main thread. Errors
 * are only logged, and the observer is registered with addDisposable so that the presenter
 * controls how long it lives.
 */
package net.evvotec.sip.ui.mvp.presenters.call

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import javax.inject.Inject
import net.evvotec.sip.di.application.user.calls.CallsComponent
import net.evvotec.sip.domain.interactors.call.ICallsInteractor
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.call.IConversationsView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class ConversationsPresenter(component: CallsComponent?) :
    BasePresenter<IConversationsView>() {
    @Inject
    lateinit var callInteractor: ICallsInteractor
    /**
     * The logger is created on first use, tagged as a UI presenter in the calls feature.
     */
    private val logger: ILogger by lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.Calls)

    /**
     * Without a component, callInteractor is never set, and onFirstViewAttach does not read it.
     */
    init {
        if (component != null) {
            component.inject(this)
            // The flag is set only after inject returns, so it stays false if inject throws.
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        // Without injection there is no interactor to subscribe to, and the view never receives
        // call states.
        if (!isInjected) return
        val observable = callInteractor.observeCallStates()
            .subscribeOn(Rx3Schedulers.ioScheduler()).observeOn(AndroidSchedulers.mainThread())
        // Completion is ignored and onSubscribe does nothing. The list is cast to List<Nothing>
        // without checking its elements, only so that it can be passed to updateCalls.
        val observer = LambdaObserver(
            Consumer { states: List<*> ->
                @Suppress("UNCHECKED_CAST")
                (viewState as IConversationsView).updateCalls(
                    states as List<Nothing>
                )
            },
            Consumer { e: Throwable -> logger.logException(e, null) },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        observable.subscribe(observer)
        // The LambdaObserver is itself the Disposable, so the presenter can end the stream.
        addDisposable(observer)
    }
}
