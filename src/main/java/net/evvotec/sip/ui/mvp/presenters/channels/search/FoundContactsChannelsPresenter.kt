/*
 * Presents the people/channel search results by pairing the latest progress of the contacts and
 * channels request processors and mapping each pair, with the current user's JID, into a result
 * state. Each state is handled on the main thread: Started shows three placeholders, List shows
 * the found items and closes the people-search analytics trace as a success, and NoQuery clears
 * the list. Two fields hold the current placeholders and found items, and showResults always
 * rebuilds the whole list from both. Errors close the same trace as a failure and show an empty
 * list with an error message.
 */
package net.evvotec.sip.ui.mvp.presenters.channels.search

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.mvp.model.chat.search.FoundUiChannelsResult
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.views.channels.search.IFoundContactsChannelsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class FoundContactsChannelsPresenter(component: MainComponent?) : BaseChannelSearchPresenter<IFoundContactsChannelsView>() {

    private val logger: Lazy<ILogger> = lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging.Search)

    /**
     * A null value means no placeholder rows. When not null, these rows are shown ahead of the
     * found items.
     */
    private var placeholderItems: List<UiFoundChannelItem>? = null
    private var foundChannels: Collection<UiFoundChannelItem> = emptyList()

    init {
        logger.value.log("[FoundContactsChannelsPresenter]")
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        // combineLatest emits only after both processors have emitted at least once, then again
        // whenever either one emits, pairing the newest value from each.
        val foundFirstContacts = Observable.combineLatest(
            contentRequestProcessorProvider.contactsProcessor.progress,
            contentRequestProcessorProvider.channelsProcessor.progress
        ) { progress, progress1 -> progress to progress1 }
        val observer = LambdaObserver<FoundUiChannelsResult>(
            Consumer { result ->
                when (result) {
                    is FoundUiChannelsResult.Started -> {
                        // Three identical placeholder rows. Found items are cleared at the same
                        // time so that only the placeholders are shown while loading.
                        placeholderItems = (1..3).map { UiFoundChannelItem.Placeholder }
                        foundChannels = emptyList()
                        showResults(placeholderForOther = true)
                    }

                    is FoundUiChannelsResult.List -> {
                        placeholderItems = null
                        foundChannels = result.list
                        // Every item goes through onItemAttached before the list is shown.
                        result.list.forEach { onItemAttached(it) }
                        showResults()
                        // A null error is passed to buildErrorParams, and the trace is stopped
                        // with success set to true.
                        searchOverChannelsAnalyticsHelper.stopTrace(searchOverChannelsAnalyticsHelper.trace.searchPeopleIndex, SearchOverChannelsAnalyticsHelper.buildErrorParams(null), true)
                    }

                    is FoundUiChannelsResult.NoQuery -> {
                        placeholderItems = null
                        foundChannels = emptyList()
                        showResults(placeholderForMine = true)
                    }
                }
            },
            Consumer { error -> handleError(error) },
            Action {},
            Functions.emptyConsumer()
        )
        // Mapping runs before observeOn, so only the observer's callbacks are moved to the main
        // thread.
        foundFirstContacts.flatMap { (progress, progress1) ->
                foundChannelsMapper.map(progress, progress1, channelSearchInteractor.getCurrentUserJid())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Registering the observer ties the subscription to the presenter's lifetime. After
        // onError the observer receives no further results.
        addDisposable(observer)
    }

    private fun handleError(error: Throwable) {
        logger.value.logError(error, null)
        searchOverChannelsAnalyticsHelper.stopTrace(searchOverChannelsAnalyticsHelper.trace.searchPeopleIndex, SearchOverChannelsAnalyticsHelper.buildErrorParams(error), false)
        // The user sees a fixed error message, and the list is then rebuilt as empty with no
        // placeholders.
        viewState.showError(R.string.search_channel_failed)
        placeholderItems = null
        foundChannels = emptyList()
        showResults()
    }

    /**
     * Placeholders come first, then found items. For example, after Started the list holds 3
     * placeholders and 0 found items. Both flags default to false, so only the caller's named flag
     * is set.
     */
    private fun showResults(placeholderForMine: Boolean = false, placeholderForOther: Boolean = false) {
        val acc = mutableListOf<UiFoundChannelItem>()
        placeholderItems?.let { acc.addAll(it) }
        acc.addAll(foundChannels)
        viewState.showResult(acc, placeholderForMine, placeholderForOther)
    }
}
