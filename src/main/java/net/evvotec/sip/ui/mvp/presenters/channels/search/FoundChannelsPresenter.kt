/*
 * Builds the channel search result list from two search streams: recent chats narrowed to
 * channels, and public channels. Each stream's start, result and no-query events set the header,
 * placeholder, footer and channel fields of its section, and updateView then rebuilds the whole
 * list in a fixed order and hands it to the view. Recent channels are paged. Only the first
 * pageOffset of them show until the footer link emits true on the subscriber subject, which sets
 * showOlderResults and reveals the rest. Clicking a public channel the user has not joined saves
 * it before the base click handling runs. Join and leave events update the joined mark on the
 * view.
 */
package net.evvotec.sip.ui.mvp.presenters.channels.search

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import kotlin.math.max
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper
import net.evvotec.sip.domain.content.ChannelsRequestResult
import net.evvotec.sip.domain.content.ChatsRequestResult
import net.evvotec.sip.domain.model.content.ContentRequestProgress
import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel
import net.evvotec.sip.ui.component.adapters.subscribers.FoundChannelsSubscriber
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.mvp.model.chat.search.FoundUiChannelsResult
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.views.channels.search.IFoundChannelsView
import net.evvotec.sip.utils.extensions.clickable
import net.evvotec.sip.utils.extensions.foregroundColor
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger
import rx.Subscription

@InjectViewState
@StabilityInferred(parameters = 0)
class FoundChannelsPresenter(component: MainComponent?, private val context: Context) :
    BaseChannelSearchPresenter<IFoundChannelsView>() {
    @Inject
    lateinit var foundChannelsSubscriber: FoundChannelsSubscriber
    /**
     * Count of recent items shown before older results are revealed, taken from the mapper's
     * lastVisibleIndex + 1 and clamped at 0. For example, lastVisibleIndex 4 gives 5, and -1 gives
     * 0.
     */
    private var pageOffset = 0
    /**
     * Once true, getNewChannels stops paging and updateFooter removes the footer.
     */
    private var showOlderResults = false
    private val recentHeader = UiFoundChannelItem.Header(context.getString(R.string.channel_search_recent), null)
    private val publicHeader = UiFoundChannelItem.Header(context.getString(R.string.channel_search_public), null)
    /**
     * A single footer instance is reused whenever there are recent items to page past. The
     * no-results variant is built fresh in updateFooter.
     */
    private val olderResultsFooter = UiFoundChannelItem.Footer(
        buildFooterTitle(context.getString(R.string.channel_search_show_older_results_part_1))
    )
    /**
     * The top fields form the recent section and the active fields form the public section. Null
     * means the row is left out of the list.
     */
    private var topHeader: UiFoundChannelItem.Header? = null
    private var topPlaceholder: UiFoundChannelItem.Placeholder? = null
    private var activeHeader: UiFoundChannelItem.Header? = null
    private var activePlaceholder: UiFoundChannelItem.Placeholder? = null
    private var activeFooter: UiFoundChannelItem.Footer? = null
    /**
     * Raw results from the last channels result, kept so a click can find a channel's name,
     * description and participants for saving.
     */
    private var publicChannels: Collection<FoundPublicChannel> = emptyList()
    /**
     * Recent channel items from the last chats result, before duplicates of public items are
     * removed.
     */
    private var foundItems: Collection<UiFoundChannelItem.FoundChannel> = emptyList()
    /**
     * Public items currently listed. A recent item whose jid appears here is hidden from the
     * recent section.
     */
    private var displayedChannels: Collection<UiFoundChannelItem.FoundChannel> = emptyList()
    private val log: ILogger by logger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging.Search)

    init {
        log.info("[FoundChannelsPresenter]")
        // foundChannelsSubscriber is only assigned by this inject call, and onFirstViewAttach
        // reads it.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    /**
     * Sets up four subscriptions, each registered with the base presenter for disposal.
     */
    override fun onFirstViewAttach() {
        val subscription: Subscription = foundChannelsSubscriber.observable
            .subscribe(
                {
                    // Every value is recorded, but only true changes the list.
                    showOlderResults = it
                    if (it) {
                        // Inside this branch the header is dropped only when no recent items are
                        // left to show after the reveal.
                        topHeader = if (it && getNewChannels().isEmpty()) null else recentHeader
                        updateFooter()
                        updateView(showPlaceholder = false, updateEmpty = false)
                    }
                },
                {
                    // If the stream fails, older results are revealed anyway, so the footer link
                    // disappears and the full recent list shows.
                    log.error(it, null)
                    showOlderResults = true
                    topHeader = if (getNewChannels().isEmpty()) null else recentHeader
                    updateFooter()
                    updateView(showPlaceholder = false, updateEmpty = false)
                },
                {}
            )
        addSubscription(subscription)

        // Join events are tagged true and removal events false, so the view can toggle the joined
        // mark by jid. Errors are ignored.
        val joinedDisposable = Observable.merge(
            channelSearchInteractor.addedToChatsObservable().map { it to true },
            channelSearchInteractor.currentUserRemovedObservable().map { it to false }
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (jid, isJoined) -> viewState?.setChannelJoined(jid, isJoined) },
                { },
                {}
            )
        addDisposable(joinedDisposable)

        // doOnNext runs before flatMap, so the raw channels are stored even when the query is
        // empty and no list is produced.
        val channelsDisposable = contentRequestProcessorProvider.channelsProcessor.progress.doOnNext {
            if (it is ContentRequestProgress.ResultReceived) {
                publicChannels = (it.result as ChannelsRequestResult).channels
            }
        }.flatMap { progress ->
            val mapper = foundChannelsMapper
            // Read for each event, so the mapper sees the current feature state.
            val isChannelsEnabled = chatFeaturesHelper.isChannelsEnabled()
            when (progress) {
                is ContentRequestProgress.Started -> Observable.just<FoundUiChannelsResult>(FoundUiChannelsResult.Started)
                is ContentRequestProgress.ResultReceived -> {
                    val result = progress.result
                    if (result is ChannelsRequestResult) {
                        if (result.query.isEmpty()) {
                            Observable.just<FoundUiChannelsResult>(FoundUiChannelsResult.NoQuery)
                        } else {
                            // fromCallable runs the mapping only on subscription, and any
                            // exception it throws reaches the onError handler below.
                            Observable.fromCallable<FoundUiChannelsResult> {
                                mapper.mapPublicChannels(progress, isChannelsEnabled)
                            }
                        }
                    } else {
                        // Other result types and progress kinds emit nothing, which leaves the
                        // view unchanged.
                        Observable.empty<FoundUiChannelsResult>()
                    }
                }
                else -> Observable.empty<FoundUiChannelsResult>()
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // While loading, the public header shows with a placeholder row, and
                    // updateEmpty is passed as true.
                    if (it is FoundUiChannelsResult.Started) {
                        activeHeader = publicHeader
                        activePlaceholder = UiFoundChannelItem.Placeholder
                        displayedChannels = emptyList()
                        updateView(showPlaceholder = false, updateEmpty = true)
                    } else if (it is FoundUiChannelsResult.List) {
                        // The header appears only if there are channels. Replacing
                        // displayedChannels also changes which recent items getNewChannels removes
                        // as duplicates.
                        activeHeader = if (it.channels.isEmpty().not()) publicHeader else null
                        activePlaceholder = null
                        displayedChannels = it.channels
                        updateView(showPlaceholder = false, updateEmpty = false)
                        val helper = searchOverChannelsAnalyticsHelper
                        helper.stopTrace(
                            helper.trace.searchPublicForChannelsIndex,
                            SearchOverChannelsAnalyticsHelper.buildErrorParams(null),
                            true
                        )
                    } else if (it is FoundUiChannelsResult.NoQuery) {
                        // An empty query clears the public section and asks the view to show its
                        // own placeholder.
                        activeHeader = null
                        activePlaceholder = null
                        displayedChannels = emptyList()
                        updateView(showPlaceholder = true, updateEmpty = false)
                    }
                },
                {
                    // After an error this subscription ends, so later public searches no longer
                    // update the list. The trace is stopped as failed and the public section is
                    // cleared.
                    log.error(it, null)
                    val helper = searchOverChannelsAnalyticsHelper
                    helper.stopTrace(
                        helper.trace.searchPublicForChannelsIndex,
                        SearchOverChannelsAnalyticsHelper.buildErrorParams(it),
                        false
                    )
                    viewState.showError(R.string.search_channel_failed)
                    activeHeader = null
                    activePlaceholder = null
                    displayedChannels = emptyList()
                    updateView(showPlaceholder = false, updateEmpty = false)
                },
                {}
            )
        addDisposable(channelsDisposable)

        // Only channels are kept from both recent and older chats, and both lists go to the mapper
        // together with the query.
        val chatsDisposable = contentRequestProcessorProvider.chatsProcessor.progress.flatMap { progress ->
            val mapper = foundChannelsMapper
            val currentUserJid = channelSearchInteractor.getCurrentUserJid()
            when (progress) {
                is ContentRequestProgress.Started -> Observable.just<FoundUiChannelsResult>(FoundUiChannelsResult.Started)
                is ContentRequestProgress.ResultReceived -> {
                    val result = progress.result
                    if (result is ChatsRequestResult) {
                        val groups = result.recentChats.filter { it.isChannel() }
                        val contacts = result.olderChats.filter { it.isChannel() }
                        val query = result.query
                        if (query.isEmpty()) {
                            Observable.just<FoundUiChannelsResult>(FoundUiChannelsResult.NoQuery)
                        } else {
                            Observable.fromCallable<FoundUiChannelsResult> {
                                mapper.mapRecentChannels(groups, contacts, query, currentUserJid)
                            }
                        }
                    } else Observable.empty<FoundUiChannelsResult>()
                }
                else -> Observable.empty<FoundUiChannelsResult>()
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A new recent search clears the old items and shows the recent header with a
                    // placeholder. The footer is dropped until results arrive.
                    if (it is FoundUiChannelsResult.Started) {
                        foundItems = emptyList()
                        topHeader = recentHeader
                        topPlaceholder = UiFoundChannelItem.Placeholder
                        activeFooter = null
                        updateView(showPlaceholder = false, updateEmpty = true)
                    } else if (it is FoundUiChannelsResult.List) {
                        foundItems = it.channels
                        pageOffset = max(it.lastVisibleIndex + 1, 0)
                        topPlaceholder = null
                        // Before the reveal the header stays even with no items, so the no-results
                        // footer sits under it. After the reveal an empty section loses its
                        // header.
                        topHeader = if (showOlderResults && getNewChannels().isEmpty())
                            null else recentHeader
                        // Must run after foundItems and pageOffset change, because the footer
                        // choice depends on getNewChannels.
                        updateFooter()
                        updateView(showPlaceholder = false, updateEmpty = false)
                        val helper = searchOverChannelsAnalyticsHelper
                        helper.stopTrace(
                            helper.trace.searchRecentForChannelsIndex,
                            SearchOverChannelsAnalyticsHelper.buildErrorParams(null),
                            true
                        )
                    } else if (it is FoundUiChannelsResult.NoQuery) {
                        // An empty query removes the whole recent section and asks the view for
                        // its placeholder.
                        foundItems = emptyList()
                        topPlaceholder = null
                        topHeader = null
                        activeFooter = null
                        updateView(showPlaceholder = true, updateEmpty = false)
                    }
                },
                {
                    // On error the previous foundItems and header remain. Only the loading
                    // placeholder is removed, and this subscription ends.
                    log.error(it, null)
                    val helper = searchOverChannelsAnalyticsHelper
                    helper.stopTrace(
                        helper.trace.searchRecentForChannelsIndex,
                        SearchOverChannelsAnalyticsHelper.buildErrorParams(it),
                        false
                    )
                    viewState.showError(R.string.search_channel_failed)
                    topPlaceholder = null
                    updateView(showPlaceholder = false, updateEmpty = false)
                },
                {}
            )
        addDisposable(chatsDisposable)
    }

    override fun onFoundChannelClicked(item: UiFoundChannelItem.FoundChannel) {
        // Only public channels the user has not joined are saved first. The channel is looked up
        // by jid in publicChannels, and if it is absent the click does nothing. The save runs on
        // the io scheduler, and the base handling follows on the main thread only on success. A
        // failed save is just logged.
        if (item is UiFoundChannelItem.FoundChannel.Public && !item.isJoined) {
            publicChannels.firstOrNull { it.jid == item.jid }?.let {
                addDisposable(channelSearchInteractor.saveNotJoinedChannel(it.jid, it.name, it.description, it.participantJids)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { super.onFoundChannelClicked(item) },
                        {
                            log.warning(it, "Could not save not joined channel.", null)
                        }
                    ))
            }
        } else {
            super.onFoundChannelClicked(item)
        }
    }

    /** The base click handling (open the chat or card) without the save step. */
    fun superOnFoundChannelClicked(item: UiFoundChannelItem.FoundChannel) = super.onFoundChannelClicked(item)

    /**
     * Exposes the base click handling as a static method for Java callers.
     */
    companion object {
        @JvmStatic
        fun callSuperOnFoundChannelClicked(presenter: FoundChannelsPresenter, item: UiFoundChannelItem.FoundChannel) =
            presenter.superOnFoundChannelClicked(item)
    }

    /**
     * On success the channel is marked joined and the progress dialog hidden; on error a message
     * is shown and the dialog hidden.
     */
    fun joinChannel(jid: String) {
        // The progress dialog is shown before the request and hidden by both the success and error
        // callbacks.
        viewState.showProgressDialog(R.string.channel_joining)
        val disposable = channelSearchInteractor.joinChannel(jid).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    viewState?.setChannelJoined(jid, true)
                    viewState.hideProgressDialog()
                },
                {
                    log.error(it, null)
                    viewState?.showError(R.string.join_channel_failed)
                    viewState.hideProgressDialog()
                }
            )
        addDisposable(disposable)
    }

    /**
     * Three cases decide the footer. After the reveal there is none. With no new recent items it
     * uses the no-results wording. Otherwise it is the shared older-results footer.
     */
    private fun updateFooter() {
        val showNoResults = getNewChannels().isEmpty()
        activeFooter = if (showOlderResults) null else if (showNoResults) UiFoundChannelItem.Footer(
                buildFooterTitle(
                    context.getString(R.string.channel_search_show_older_results_part_1_no_results)
                )
            ) else olderResultsFooter
    }

    /**
     * The order is fixed: recent header, its placeholder, new recent items, footer, then public
     * header, its placeholder and public items. The footer therefore always sits between the two
     * sections.
     */
    private fun updateView(showPlaceholder: Boolean, updateEmpty: Boolean) {
        val sections = mutableListOf<UiFoundChannelItem>()
        topHeader?.let { sections.add(it) }
        topPlaceholder?.let { sections.add(it) }
        sections.addAll(getNewChannels())
        activeFooter?.let { sections.add(it) }
        activeHeader?.let { sections.add(it) }
        activePlaceholder?.let { sections.add(it) }
        sections.addAll(displayedChannels)
        viewState.showResult(sections, showPlaceholder, updateEmpty)
    }

    /**
     * Returns two parts. The second is coloured with the theme's link colour and made clickable.
     * Clicking it pushes true into the subscriber subject, which the first subscription in
     * onFirstViewAttach turns into revealing older results.
     */
    private fun buildFooterTitle(firstPart: String): List<CharSequence> {
        return listOf(
            firstPart,
            foregroundColor(
                ContextUtils.getColorFromAttr(context, R.attr.uiTextLink),
                context.getString(R.string.channel_search_show_older_results_part_2)
            )
                .clickable {
                    foundChannelsSubscriber.subject.onNext(true)
                }
        )
    }

    /**
     * Duplicates are removed first, then the list is paged. For example, with foundItems a, b, c,
     * d, displayed b and pageOffset 2, this returns a and c. After the reveal it returns a, c and
     * d.
     */
    private fun getNewChannels(): Collection<UiFoundChannelItem.FoundChannel> =
        foundItems.filter { item -> displayedChannels.any { it.jid == item.jid }.not() }
            .let { if (showOlderResults.not()) it.take(pageOffset) else it }
}
