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

    /** Called by the screen each time it is resumed. */
    open fun onResume() {}

    override fun onDestroy() {
        disposables.clear()
        subscriptions.clear()
        super.onDestroy()
    }
}
