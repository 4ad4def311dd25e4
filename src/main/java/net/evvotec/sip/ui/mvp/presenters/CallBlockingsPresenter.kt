/*
 * Drives a call-blocking list screen through an MVP view state, combining RxJava streams from the
 * injected interactor with UI updates on the main thread. Loading reads the cache once to choose
 * between showing cached entries straight away with a background sync, or emitting three
 * placeholder rows and waiting for a sync before observing stored numbers. Only entries whose
 * scope is not ORGANIZATION are mapped to UI models. Block, unblock and undo calls each turn on
 * progress and disable the list, then restore both on success or failure. The lifecycle hooks
 * start loading only when injection through the optional profile component has happened.
 */
package net.evvotec.sip.ui.mvp.presenters

import androidx.compose.runtime.internal.StabilityInferred
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.ICallBlockingsInteractor
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberScope
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberType
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi
import net.evvotec.sip.ui.mvp.views.ICallBlockingsView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.extensions.isDisposedOrNull
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
@StabilityInferred(parameters = 0)
class CallBlockingsPresenter(component: ProfileComponent?) : BasePresenter<ICallBlockingsView>() {
    @Inject
    lateinit var interactor: ICallBlockingsInteractor

    @Inject
    lateinit var mapper: BlockedPhoneNumberMapper

    /**
     * Holds the current load subscription so a reload can cancel the previous one and attachView
     * can tell whether a load is still live.
     */
    private var loadObserver: Disposable? = null

    private val loggerProvider = lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)
    private val logger by loggerProvider

    init {
        logger.info("[CallBlockingsPresenter]")
        // With no component nothing is injected, and isInjected stays false so no
        // interactor call is made.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    /**
     * With firstSync true, the placeholders and a blocking sync are used even when the cache has
     * entries. For example, with two cached entries and firstSync false, the sync runs in the
     * background and the observer emits the two mapped rows at once.
     */
    fun loadCallBlockings(firstSync: Boolean) {
        if (!loadObserver.isDisposedOrNull()) {
            loadObserver.disposeQuietly()
        }
        // Organization-scope entries are dropped before mapping, so only the rest reach the list.
        val observeCallBlockingTask = interactor.observeCallBlockings().map { blockedNumbers ->
            mapper.toUiModels(blockedNumbers.filter { it.first.scope != BlockedPhoneNumberScope.ORGANIZATION })
        }
        // first(false) takes only the first cache emission, falling back to false if the stream
        // completes without one, so the cached-or-sync choice is made once per load.
        loadObserver = interactor.getCallBlockings().map { it.isNotEmpty() }.first(false)
            .flatMapObservable { isPhoneNumberInCacheAvailable ->
                if (isPhoneNumberInCacheAvailable && !firstSync) {
                    // Cached numbers are shown right away while the sync runs in the background
                    interactor.syncBlockedNumbers()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}) { throwable ->
                            logger.error(throwable, null)
                        }.keepDisposable()
                    observeCallBlockingTask
                } else {
                    // concat emits the placeholder list first, then subscribes to the sync and
                    // starts observing only after it completes, so a sync failure ends the stream
                    // before any stored rows arrive.
                    Observable.concat(
                        Observable.just(
                            listOf<CallBlockingUi>(
                                CallBlockingUi.Placeholder,
                                CallBlockingUi.Placeholder,
                                CallBlockingUi.Placeholder
                            )
                        ),
                        interactor.syncBlockedNumbers().andThen(observeCallBlockingTask)
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items ->
                    val hasContentItems = items.any { it is CallBlockingUi.BlockedPhoneNumberUi }
                    // A placeholder-only list passes neither check, so it does not replace the
                    // shown list or stop refreshing; it only reaches the calls below, which report
                    // a non-empty state and hide the hint.
                    if (hasContentItems || items.isEmpty()) {
                        viewState?.updateRefreshingState(false)
                        viewState?.showList(items)
                    }
                    viewState?.showEmptyState(items.isEmpty())
                    viewState?.showSearchMenu(false)
                    viewState?.showHeaderHint(hasContentItems)
                },
                { throwable ->
                    viewState?.updateRefreshingState(false)
                    logger.error(throwable, null)
                    // After a failed first sync the list is cleared and the empty state shown; on
                    // a later load the existing list stays and the empty state is hidden.
                    if (firstSync) {
                        viewState?.showList(emptyList())
                    }
                    viewState?.showEmptyState(firstSync)
                    viewState?.showToast(R.string.error_label_network)
                })
            .also { it.keepDisposable() }
    }

    /**
     * Each string becomes a BlockedPhoneNumber with null type and scope. On success the undo
     * action re-blocks the same strings.
     */
    fun unblockNumbers(indices: ArrayList<String>) {
        interactor.unblockNumbers(ArrayList(indices.map { BlockedPhoneNumber(it, null, null) }))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState?.showProgress(true); viewState?.setListEnabled(false) }
            .subscribe(
                {
                    viewState?.showProgress(false)
                    viewState?.setListEnabled(true)
                    viewState?.showUndoAction { blockNumbers(indices) }
                },
                { throwable ->
                    logger.error(throwable, null)
                    viewState?.showToast(R.string.error_label_network)
                    viewState?.showProgress(false)
                    viewState?.setListEnabled(true)
                })
            .keepDisposable()
    }

    // Blocks the numbers again when an unblock is undone
    private fun blockNumbers(numbers: Collection<String>) {
        // Re-blocked numbers always get VOICEMAIL type and USER scope, as in blockNumber.
        interactor.blockNumbers(
            ArrayList(numbers.map { BlockedPhoneNumber(it, BlockedPhoneNumberType.VOICEMAIL, BlockedPhoneNumberScope.USER) })
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState?.showProgress(true); viewState?.setListEnabled(false) }
            .subscribe(
                {
                    viewState?.showProgress(false)
                    viewState?.setListEnabled(true)
                },
                { throwable ->
                    logger.error(throwable, null)
                    viewState?.showToast(R.string.error_label_network)
                    viewState?.showProgress(false)
                    viewState?.setListEnabled(true)
                })
            .keepDisposable()
    }

    /**
     * A load starts here only if the previous one was disposed or never started. The connectivity
     * result toggles the actions; its error handler is empty, so an error leaves them as they
     * were.
     */
    override fun attachView(view: ICallBlockingsView) {
        super.attachView(view)
        if (isInjected) {
            if (loadObserver.isDisposedOrNull()) {
                loadCallBlockings(false)
            }
            interactor.isConnected()
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ isAvailable: Boolean ->
                    viewState?.setActionsEnabled(isAvailable)
                }, {}).keepDisposable()
        }
    }

    /**
     * Disposing the load here makes the next attachView start a fresh one.
     */
    override fun detachView(view: ICallBlockingsView?) {
        super.detachView(view)
        loadObserver.disposeQuietly()
    }

    /**
     * This runs the full placeholder-plus-sync load; if it runs before attachView's check, that
     * check sees a live loadObserver and starts no second load.
     */
    override fun onFirstViewAttach() {
        if (isInjected) {
            loadCallBlockings(true)
        }
    }

    fun blockNumber(number: String) {
        val blockedNumber = BlockedPhoneNumber(
            number,
            BlockedPhoneNumberType.VOICEMAIL,
            BlockedPhoneNumberScope.USER
        )

        interactor.blockNumber(blockedNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState?.showProgress(true); viewState?.setListEnabled(false) }
            .subscribe(
                {
                    viewState?.showProgress(false)
                    viewState?.setListEnabled(true)
                },
                { throwable ->
                    logger.error(throwable, null)
                    viewState.showToast(R.string.block_number_error_not_blocked)
                    viewState?.showProgress(false)
                    viewState?.setListEnabled(true)
                }
            )
            .keepDisposable()
    }
}
