/*
 * Turns text typed into a call-blocking search into filtered lists of blocked numbers for the
 * view. Queries sent by searchNumber enter a subject. The pipeline built in init tidies whitespace
 * on the IO scheduler, waits for a configured pause on the computation scheduler, then strips
 * spaces from phone-like queries. On the main thread it either starts a search through the
 * interactor or clears the results. Only the newest search subscription is kept live, in
 * searchObserver.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.messaging.EmptyRunAction
import net.evvotec.sip.domain.interactors.profile.ICallBlockingsInteractor
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.ui.mvp.views.ISearchCallBlockingView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory

@InjectViewState
class SearchCallBlockingPresenter(component: ProfileComponent?) : BasePresenter<ISearchCallBlockingView>() {

    /**
     * A hot subject: if no pipeline subscribed, as when the component is null, every query sent to
     * it is lost.
     */
    private val searchSubject = PublishSubject.create<String>()
    /**
     * The running search, so a newer query can cancel it before stale results reach the view.
     */
    private var searchObserver: Disposable? = null

    private val logger = LoggerFactory.create(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Messaging
    )

    @Inject
    lateinit var interactor: ICallBlockingsInteractor

    @Inject
    lateinit var mapper: BlockedPhoneNumberMapper

    @Inject
    lateinit var appConfigRepository: IAppConfigRepository

    init {
        logger.info("[SearchCallBlockingPresenter]")
        // Without a component, the injected fields stay unset and no pipeline is built, so nothing
        // ever reads them.
        if (component != null) {
            component.inject(this)
            isInjected = true
            // The debounce delay is read once, here, when the pipeline is built; later config
            // changes do not affect this presenter.
            addDisposable(
                searchSubject
                    .observeOn(Rx3Schedulers.ioScheduler())
                    .map { searchString -> deleteExcessWhitespaces(searchString) }
                    .debounce(
                        appConfigRepository.getCallBlockingSearchDebounceMillis(),
                        TimeUnit.MILLISECONDS,
                        Schedulers.computation()
                    )
                    .map { phoneNumber -> extractOnePlusStartNumber(phoneNumber) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { searchString: String ->
                        run {
                            // The length check uses the normalized query, so "+1 234" counts as
                            // "+1234", which is 5 characters.
                            if (searchString.length >= appConfigRepository.getMinSearchQueryLength()) {
                                // Cancels the previous search so its late results cannot overwrite
                                // these.
                                searchObserver.disposeQuietly()
                                // The interactor's results are filtered again here, keeping an
                                // item if its display name or phone number contains the query,
                                // ignoring case.
                                val observer = interactor.searchCallBlockings(searchString)
                                    .map(mapper::toUiModels)
                                    .map { list ->
                                        list.filter { item ->
                                            item.displayName.contains(
                                                searchString,
                                                ignoreCase = true
                                            ) ||
                                                item.phoneNumber.contains(searchString, ignoreCase = true)
                                        }
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        { list ->
                                            viewState?.setChats(list)
                                            // The empty-result views show only when a search
                                            // actually ran and found nothing.
                                            viewState?.showEmptyResultViews(list.isEmpty())
                                        },
                                        { t -> logger.error(t) }
                                    )
                                // Also registered with the presenter so it is disposed when the
                                // presenter is.
                                addDisposable(observer)
                                searchObserver = observer
                            } else {
                                // A too-short query cancels any pending search and clears the list
                                // without showing the empty state.
                                searchObserver.disposeQuietly()
                                viewState?.setChats(emptyList())
                                viewState?.showEmptyResultViews(false)
                            }
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, { throwable -> logger.error(throwable) }, EmptyRunAction(27))
            )
        }
    }

    /** Runs a search for [query]; the pipeline built in init debounces and filters it. */
    fun searchNumber(query: String) {
        // The query is only queued; whether and when a search runs is decided by the pipeline.
        searchSubject.onNext(query)
    }

    // Runs of whitespace become one space, and the ends are trimmed.
    private fun deleteExcessWhitespaces(searchString: String): String =
        searchString.trim().replace(Regex("\\s+"), " ")

    // A query that looks like a phone number ('+' or digit first, then digits and spaces)
    // loses all whitespace; any other query is only trimmed.
    private fun extractOnePlusStartNumber(searchString: String): String {
        // An empty query has no first character, so it is treated as text and stays empty.
        val first = searchString.firstOrNull()
        val startsLikeNumber = first != null && (first == '+' || first.isDigit())
        // A single character such as "5" has no rest to check, so it counts as a number.
        val restIsNumber = if (searchString.length >= 2) {
            searchString.substring(1).all { it.isDigit() || it.isWhitespace() }
        } else {
            true
        }
        return if (startsLikeNumber && restIsNumber) {
            // For example, "+1 555 0100" becomes "+15550100", which matches stored numbers written
            // without spaces.
            searchString.filterNot { it.isWhitespace() }
        } else {
            searchString.trim()
        }
    }
}
