package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Presenter base: keeps the rx3 disposables and rx1 subscriptions its subclasses start and ends
 * them when the presenter is destroyed.
 */
abstract class BasePresenter<V : MvpView> : MvpPresenter<V>() {

    /** Set by presenters once their component has injected them. */
    @JvmField
    var isInjected: Boolean = false

    /** [isInjected] as some presenters name it. */
    var isViewInjected: Boolean
        get() = isInjected
        set(value) {
            isInjected = value
        }

    var injected: Boolean
        get() = isInjected
        set(value) {
            isInjected = value
        }

    private val disposables = CompositeDisposable()
    private val subscriptions = CompositeSubscription()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun addSubscription(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    fun unsubscribeOnDestroy(disposable: Disposable) {
        addDisposable(disposable)
    }

    @JvmName("unsubscribeThisOnDestroy")
    fun Disposable.unsubscribeOnDestroy() {
        addDisposable(this)
    }

    /** The same as [addDisposable]; a null disposable is skipped. */
    fun subscribe(disposable: Disposable?) {
        disposable?.let(::addDisposable)
    }

    /** The views' state, as the presenters name it. */
    val view: V get() = viewState

    /** Ends the disposable with the presenter. */
    fun Disposable.bindToLifecycle() {
        addDisposable(this)
    }

    /** Ends the disposable with the presenter; returns it for chaining. */
    fun Disposable.disposeOnPresenterDestroy(): Disposable = also { addDisposable(it) }

    /** Same as disposeOnPresenterDestroy, under the name the forward screen's presenter uses. */
    fun Disposable.cleanLater(): Disposable = disposeOnPresenterDestroy()

    /** Same as disposeOnPresenterDestroy, under the name the call settings' presenters use. */
    fun Disposable.autoDispose(): Disposable = disposeOnPresenterDestroy()

    fun Subscription.autoDispose(): Subscription = also { addSubscription(it) }

    /** Same as disposeOnPresenterDestroy, under the name the call-blocking presenter uses. */
    fun Disposable.keepDisposable(): Disposable = disposeOnPresenterDestroy()

    /** Called by the screen each time it is resumed. */
    open fun onResume() {}

    /**
     * Called each time a view attaches, after onFirstViewAttach on the first attach, so what it
     * registers stays registered for the views that follow.
     */
    open fun onAttachToView() {}

    override fun attachView(view: V) {
        super.attachView(view)
        onAttachToView()
    }

    override fun onDestroy() {
        disposables.clear()
        subscriptions.clear()
        super.onDestroy()
    }
}
