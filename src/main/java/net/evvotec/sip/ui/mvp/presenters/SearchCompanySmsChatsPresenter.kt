/*
 * Turns text typed into a company SMS chat search into debounced searches and pushes the results,
 * placeholders and empty or no-query states to the view. Raw text comes in through searchSubject,
 * is stored in searchQuery, debounced, normalized on the io thread and then handled on the main
 * thread. There, a long enough query cancels the running search and starts a new one, while a
 * short query clears the results. A successful search ends with a footer whose clickable part runs
 * a search for older chats using the latest stored query.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.res.Resources
import androidx.annotation.ColorInt
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.messaging.ICompanySmsRecentInteractor
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.ui.mvp.model.chat.mapper.FoundChannelsMapper
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.views.ISearchCompanySmsChatsView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.extensions.clickable
import net.evvotec.sip.utils.extensions.foregroundColor
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.utils.extensions.disposeQuietly

@InjectViewState
class SearchCompanySmsChatsPresenter(component: MainComponent?, resources: Resources, @ColorInt color: Int) : BasePresenter<ISearchCompanySmsChatsView>() {

    /**
     * Set only by component.inject in init; with a null component these lateinit fields stay unset
     * and reading them throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var interactor : ICompanySmsRecentInteractor
    @Inject
    lateinit var appConfigRepository : IAppConfigRepository
    @Inject
    lateinit var foundChannelsMapper: FoundChannelsMapper

    /**
     * The search whose result currently drives the view; the subject path disposes it before
     * replacing it, so a slow earlier response cannot overwrite a newer query's results.
     */
    private var searchSubscription: Disposable? = null

    /** Runs [single] on io with the result on main; [onStart] runs as it is subscribed. */
    private fun <T : Any> subscribeSingle(
        single: Single<T>,
        onStart: () -> Unit,
        onError: (Throwable) -> Unit,
        onSuccess: (T) -> Unit
    ): Disposable =
        single.subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onStart() }
            .subscribe(onSuccess, onError)
            .also { addDisposable(it) }

    /**
     * Built once from the constructor's resources and color; only the second text part is colored
     * and clickable.
     */
    private val footer: UiFoundChannelItem.Footer = UiFoundChannelItem.Footer(listOf(
        resources.getString(R.string.channel_search_show_older_results_part_1),
        resources.getString(R.string.cpn_channel_search_show_older_results_part_2).foregroundColor(color).clickable {
            // Placeholders appear at once on click, and subscribeSingle's onStart shows them again
            // when the zip is subscribed.
            viewState?.showPlaceholders()

            // Copied once so the search and the highlighting in toUiItem use the same text even if
            // typing changes searchQuery meanwhile.
            val query = searchQuery
            // Older results replace the list without a footer, so the click cannot be repeated
            // from that list.
            searchSubscription = subscribeSingle(
                Single.zip(
                    interactor.searchOlderChats(query),
                    interactor.getRecentChats()
                ) { chats, recentChannelIds ->
                    chats.map { foundChannelsMapper.toUiItem(it.first, it.first.contact, query, recentChannelIds, it.second) }
                },
                { viewState?.showPlaceholders() },
                {
                    // A failure shows an empty list with the empty-result views rather than
                    // leaving stale chats.
                    logger.e(it)
                    viewState?.setChats(listOf())
                    viewState?.showEmptyResultViews(true)
                    viewState?.showNoQueryViews(false)
                },
                {
                    viewState?.setChats(it)
                    viewState?.showEmptyResultViews(it.isEmpty())
                    viewState?.showNoQueryViews(false)
                }
            )
        }
    ))
    /**
     * Fed by the view with raw text; nothing listens to it unless init ran with a non-null
     * component.
     */
    val searchSubject = PublishSubject.create<String>()
    /**
     * Written on the io thread before debouncing and on the main thread after it, and read by the
     * footer click on the main thread, hence volatile.
     */
    @Volatile
    private var searchQuery: String = ""

    private val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging)

    init {
        logger.addPrefix("[SearchCompanySmsChatsPresenter]")
        if (component != null) {
            component.inject(this)
            isInjected = true
            // The raw text is stored first, then debounced by
            // appConfigRepository.getCompanySmsChatSearchDebounceMillis(). Only the last value of each burst is
            // normalized and searched.
            searchSubject.observeOn(Rx3Schedulers.ioScheduler())
                .doOnNext { searchQuery = it }
                .debounce(appConfigRepository.getCompanySmsChatSearchDebounceMillis(), TimeUnit.MILLISECONDS, Schedulers.computation())
                .map {
                    // Phone-like queries lose all whitespace, other queries are only trimmed
                    val isPhone =
                        it.firstOrNull()?.let { it == '+' || it.isDigit() } == true &&
                            (it.length < 2 || it.substring(1).all { it.isDigit() || it.isWhitespace()} )

                    // For example "+1 555 0100" becomes "+15550100", "12a" is not phone-like and
                    // is only trimmed, a lone "+" counts as a phone, and an empty string gives no
                    // first character and so is trimmed to empty.
                    if (isPhone) {
                        it.filterNot { it.isWhitespace() }
                    } else {
                        it.trim()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { newQuery ->
                    searchQuery = newQuery
                    // Queries shorter than appConfigRepository.getMinSearchQueryLength() never start a search.
                    // They cancel any running one and restore the no-query state.
                    if (newQuery.length >= appConfigRepository.getMinSearchQueryLength()) {
                        // Runs before the new search starts, so only one regular search is active.
                        searchSubscription.disposeQuietly()
                        searchSubscription = subscribeSingle(
                            Single.zip(
                                interactor.searchChats(newQuery),
                                interactor.getRecentChats()
                            ) { chats, recentChannelIds ->
                                chats.map { foundChannelsMapper.toUiItem(it.first, it.first.contact, newQuery, recentChannelIds, it.second) }.toMutableList()
                                    .apply { add(footer) }
                            },
                            { viewState?.showPlaceholders() },
                            {
                                logger.e(it)
                                viewState?.setChats(listOf())
                                viewState?.showEmptyResultViews(true)
                                viewState?.showNoQueryViews(false)
                            },
                            {
                                viewState?.setChats(it)
                                viewState?.showEmptyResultViews(it.isEmpty())
                                viewState?.showNoQueryViews(false)
                            }
                        )
                        // Hides the no-query views right away, before any result arrives.
                        viewState?.showNoQueryViews(false)
                    } else {
                        // Cancelling here keeps a late result from refilling the list that
                        // resetSearchResults just cleared.
                        searchSubscription.disposeQuietly()
                        resetSearchResults()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { logger.e(it) }, {})
                .let { addDisposable(it) }
            // The view starts in the no-query state until a long enough query arrives.
            viewState?.showNoQueryViews(true)
        }
    }

    /**
     * Restores the idle state: no empty-result message, no-query views shown and an empty chat
     * list.
     */
    private fun resetSearchResults() {
        viewState?.showEmptyResultViews(false)
        viewState?.showNoQueryViews(true)
        viewState?.setChats(listOf())
    }
}
