/*
 * Builds the combined top-results list for a search: up to five contacts and up to five channels,
 * each with an optional header and loading placeholder, followed by an optional footer that links
 * to older channel results. subscribeToSearchStreams combines the contacts, channels and chats
 * search progress streams. Each handler only updates the presenter's section fields and then calls
 * pushResultToView, which rebuilds the whole list from those fields in a fixed order. Headers keep
 * their "view all" link only when a section has more than five items. The links and the footer
 * switch sections through searchOverChannelsSections.onSelected, and clicking a public channel
 * that is not yet joined saves it before the base click handling opens it.
 */
package net.evvotec.sip.ui.mvp.presenters.channels.search

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper
import net.evvotec.sip.domain.content.ChannelsRequestResult
import net.evvotec.sip.domain.content.ChatsRequestResult
import net.evvotec.sip.domain.model.content.ContentRequestProgress
import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel
import net.evvotec.sip.ui.component.adapters.subscribers.FoundChannelsSubscriber
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.fragments.channels.search.FoundChannelsFragment
import net.evvotec.sip.ui.mvp.model.chat.search.FoundUiChannelsResult
import net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.views.channels.search.IFoundTopChannelsView
import net.evvotec.sip.utils.extensions.clickable
import net.evvotec.sip.utils.extensions.foregroundColor
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

@InjectViewState
class FoundTopChannelsPresenter(
    component: MainComponent?,
    private val context: Context,
    private val searchOverChannelsSections: SearchOverChannelsSections
) : BaseChannelSearchPresenter<IFoundTopChannelsView>() {
    private val logger by createLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging.Search)

    /**
     * The footer link pushes true into this subscriber's subject, and its observable drives the
     * show-older state in subscribeToSearchStreams. It is lateinit, so using it before injection
     * throws.
     */
    @Inject
    lateinit var foundChannelsSubscriber: FoundChannelsSubscriber

    /**
     * Raw public channels from the latest channel search result. A clicked channel that is not yet
     * joined is looked up here by jid so its name, description and participants can be saved.
     */
    private var foundChannels: Collection<FoundPublicChannel> = emptyList()

    private var contacts: Collection<UiFoundChannelItem.FoundChannel> = emptyList()
    private var channels: Collection<UiFoundChannelItem.FoundChannel> = emptyList()
    /**
     * The full mapped channel result, not cut to five items. Its size decides whether the channels
     * header keeps its link and whether the footer shows.
     */
    private var channelsResult = FoundUiChannelsResult.List(-1, emptyList())
    /**
     * This header and channelsHeaderInstance are built once in init together with their click
     * handlers. The nullable header fields below hold one of these instances, a copy of it without
     * the link, or null to hide the header.
     */
    private val contactsHeaderInstance: UiFoundChannelItem.Header
    private val channelsHeaderInstance: UiFoundChannelItem.Header
    private var contactsHeader: UiFoundChannelItem.Header? = null
    private var contactsPlaceholder: UiFoundChannelItem.Placeholder? = null
    private var channelsHeader: UiFoundChannelItem.Header? = null
    private var channelsPlaceholder: UiFoundChannelItem.Placeholder? = null
    /**
     * The unchanged footer. updateFooter either reuses it, copies it with the no-results lead
     * text, or sets showOlderFooter to null.
     */
    private val showOlderFooterTemplate: UiFoundChannelItem.Footer
    private var showOlderFooter: UiFoundChannelItem.Footer? = null
    /**
     * Set when the show-older stream fails and cleared on its next emission. While it is set, the
     * footer is hidden, and the channels header is also hidden if there are no channels.
     */
    private var showOlderFailed = false

    init {
        // The contacts header link selects the people section by its name string, passing true as
        // the third argument.
        contactsHeaderInstance =
            UiFoundChannelItem.Header(
                context.getString(R.string.channel_search_people),
                clickable(context.getString(R.string.channel_search_view_all)) {
                    searchOverChannelsSections.onSelected?.invoke(
                        SearchOverChannelsSections.fromName("PeopleListFragment"),
                        "PeopleListFragment",
                        true
                    )
                }
            )
        channelsHeaderInstance =
            UiFoundChannelItem.Header(
                context.getString(R.string.channel_search_channels),
                clickable(context.getString(R.string.channel_search_view_all))
                {
                    searchOverChannelsSections.onSelected?.invoke(
                        SearchOverChannelsSections.fromName("FoundChannelsFragment"),
                        FoundChannelsFragment::class.java.name,
                        true
                    )
                }
                )
        // Building the footer here only reads resources. foundChannelsSubscriber is touched only
        // inside the click lambda, so it works even before injection below.
        showOlderFooterTemplate =
            UiFoundChannelItem.Footer(
                buildChannelFooterTitle(
                    context.getString(R.string.channel_search_show_older_results_part_1)
                )
            )
        logger.info("[FoundTopChannelsPresenter]")
        // Without a component, injection is skipped and isInjected stays unchanged.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    /**
     * Only public channels that are not yet joined take the save step. If such a channel's jid is
     * missing from foundChannels, find returns null, so nothing is saved and nothing is opened.
     */
    override fun onFoundChannelClicked(item: UiFoundChannelItem.FoundChannel) {
        when (item) {
            is UiFoundChannelItem.FoundChannel.Public ->
                if (!item.isJoined) {
                    // A channel that is not joined yet is saved before it is opened
                    foundChannels.find { it.jid == item.jid }?.let {
                        // The base click handling runs only after the save completes, back on the
                        // main thread. If the save fails, the error is only logged and the channel
                        // is not opened.
                        channelSearchInteractor.saveNotJoinedChannel(it.jid, it.name, it.description, it.participantJids)
                            .subscribeOn(Rx3Schedulers.ioScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { super.onFoundChannelClicked(item) },
                                { throwable -> logger.warn(throwable, "Could not save not joined channel.", null) }
                            ).also(::addDisposable)
                    }
                } else {
                    super.onFoundChannelClicked(item)
                }
            else ->
                super.onFoundChannelClicked(item)
        }
    }

    /** The base click handling (open the chat or card) without the join step. */
    fun superOnFoundChannelClicked(item: UiFoundChannelItem.FoundChannel) = super.onFoundChannelClicked(item)

    companion object {
        // @JvmStatic makes this a static method on the class for Java callers, which can then
        // reach the base click handling without going through the join step.
        @JvmStatic
        fun invokeSuperOnChannelClicked(presenter: FoundTopChannelsPresenter, item: UiFoundChannelItem.FoundChannel) =
            presenter.superOnFoundChannelClicked(item)
    }

    /**
     * Returns a two-part title: the plain lead text, then a link-colored clickable second part.
     * Clicking the link emits true on the subscriber's subject and then switches to the channels
     * section. Because the lead text is the first element, updateFooter can change only that part.
     */
    private fun buildChannelFooterTitle(text: String) =
        listOf(
            text,
            clickable(
                foregroundColor(
                    ContextUtils.getColorFromAttr(context, R.attr.uiTextLink),
                    context.getString(R.string.channel_search_show_older_results_part_2)
                )
            ) {
                foundChannelsSubscriber.subject.onNext(true)
                searchOverChannelsSections.onSelected?.invoke(
                    SearchOverChannelsSections.fromName("FoundChannelsFragment"),
                    FoundChannelsFragment::class.java.name,
                    true
                )
            }
        )

    fun onJoinClicked(jid: String) {
        // The progress dialog is hidden on both success and failure. On success the view marks the
        // jid as joined; on failure it shows the join error.
        viewState.showProgressDialog(R.string.channel_joining)
        val completable =
            channelSearchInteractor.joinChannel(jid)
        completable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    viewState.setChannelJoined(jid, true)
                    viewState.hideProgressDialog()
                },
                {
                    logger.error(it, null)
                    viewState?.showError(R.string.join_channel_failed)
                    viewState.hideProgressDialog()
                }
            ).also(::addDisposable)
    }

    private fun updateFooter() {
        val result = channelsResult
        // The footer shows only if show-older has not failed and there are at most five channels,
        // meaning no "view all" link. For example, 3 channels give the template, 0 give a copy
        // with the no-results lead text, and 6 give null.
        showOlderFooter = if (!showOlderFailed && result.items.size <= 5) {
            showOlderFooterTemplate.run {
                if (result.items.isEmpty()) {
                    copy(text = buildChannelFooterTitle(context.getString(R.string.channel_search_show_older_results_part_1_no_results)))
                } else {
                    this
                }
            }
        } else {
            null
        }
    }

    /**
     * The header is hidden only when there are no channels and show-older has failed. For example,
     * 7 channels keep the linked instance, while 5 channels, or 0 with no failure, get a copy
     * without the link.
     */
    private fun updateChannelsHeader() {
        channelsHeader =
            if (channelsResult.items.isEmpty() && showOlderFailed) {
                null
            } else {
                val hasMoreItems = channelsResult.items.size > 5
                channelsHeaderInstance.run {
                    if (hasMoreItems) {
                        channelsHeaderInstance
                    } else {
                        UiFoundChannelItem.Header.withoutViewAll(
                            channelsHeaderInstance
                        )
                    }
                }
            }
    }

    override fun subscribeToSearchStreams() {
        addSubscription(
            foundChannelsSubscriber.observable.subscribe(
                {
                    showOlderFailed = false
                    updateChannelsHeader()
                    updateFooter()
                    pushResultToView()
                },
                { throwable ->
                    onShowOlderFailed(throwable)
                }
            )
        )
        // combineLatest emits only once both channels and chats have emitted, then on each later
        // change. doOnNext caches the raw channels before mapping so that later clicks can find
        // them.
        Observable.combineLatest(
            contentRequestProcessorProvider.channels.progress
                .doOnNext { channelsStatus ->
                    if (channelsStatus is ContentRequestProgress.ResultReceived) {
                        (channelsStatus.result as ChannelsRequestResult).let { foundChannels = it.channels }
                    }
                },
            contentRequestProcessorProvider.chats.progress
        ) { channelsProgress: ContentRequestProgress, chatsProgress: ContentRequestProgress ->
            channelsProgress to chatsProgress
        }.flatMap { (channelsProgress, chatsProgress) ->
            val publicSearchResult = channelsProgress
            val privateSearchResult = chatsProgress

            val chatsMapper = foundChannelsMapper
            val me = channelSearchInteractor.getCurrentUserJid()
            val isDmCarbonsEnabled = chatFeaturesHelper.isDmCarbonsEnabled()

            // If either search is still Started, the result is Started. If both have received
            // results of the expected types, the result is NoQuery for an empty query or else the
            // mapped list. Any other combination emits nothing, so the view keeps its previous
            // state.
            if (publicSearchResult !is ContentRequestProgress.Started && privateSearchResult !is ContentRequestProgress.Started) {

                if (publicSearchResult is ContentRequestProgress.ResultReceived && privateSearchResult is ContentRequestProgress.ResultReceived) {
                    val publicResult = publicSearchResult.result
                    val privateResult = privateSearchResult.result

                    if (publicResult is ChannelsRequestResult && privateResult is ChatsRequestResult) {
                        if (publicResult.query.isEmpty()) {
                            Observable.just(FoundUiChannelsResult.NoQuery)
                        } else {
                            // fromCallable runs the mapping only when flatMap subscribes to it,
                            // which happens once for each combined pair.
                            Observable.fromCallable {
                                chatsMapper.mapChannels(
                                    privateSearchResult,
                                    me,
                                    publicSearchResult,
                                    isDmCarbonsEnabled
                                )
                            }
                        }
                    } else {
                        Observable.empty()
                    }
                } else {
                    Observable.empty()
                }
            } else {
                Observable.just(FoundUiChannelsResult.Started)
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ foundUiChannelsResult ->
                when (foundUiChannelsResult) {
                    is FoundUiChannelsResult.Started -> {
                        // Resets the channels section to loading: the header without its link, the
                        // default placeholder, no items and no footer.
                        channelsResult =
                            FoundUiChannelsResult.List(-1, emptyList())
                        channelsHeader =
                            UiFoundChannelItem.Header.withoutViewAll(channelsHeaderInstance)
                        channelsPlaceholder = UiFoundChannelItem.Placeholder.DEFAULT
                        channels = emptyList()
                        showOlderFooter = null
                        pushResultToView(isLoading = true)
                    }

                    is FoundUiChannelsResult.List -> {
                        channelsResult = foundUiChannelsResult
                        // Only the first five channels are displayed. The full result stays in
                        // channelsResult for the header and footer decisions.
                        channels = foundUiChannelsResult.items.take(5)

                        updateChannelsHeader()
                        channelsPlaceholder = null

                        updateFooter()
                        pushResultToView()

                        // The channel search trace is stopped as successful, with no error params.
                        searchOverChannelsAnalyticsHelper.run {
                            stopTrace(
                                traceId = trace.searchChannelsForTopChannelsIndex,
                                params = SearchOverChannelsAnalyticsHelper.buildErrorParams(null),
                                status = true
                            )
                        }
                    }

                    is FoundUiChannelsResult.NoQuery -> {
                        channelsHeader = null
                        channelsPlaceholder = null
                        channels = emptyList()
                        showOlderFooter = null
                        pushResultToView(showEmpty = true)
                    }
                }
            }, {
                // On error the trace is stopped as failed, and an error is shown. The channels are
                // emptied, but the header stays, without its link. channelsResult and the footer
                // keep their previous values. Because this is an RxJava error, this subscription
                // ends at this point.
                logger.error(it, null)

                searchOverChannelsAnalyticsHelper.run {
                    stopTrace(
                        traceId = trace.searchChannelsForTopChannelsIndex,
                        params = SearchOverChannelsAnalyticsHelper.buildErrorParams(it),
                        status = false
                    )
                }

                viewState.showError(R.string.search_channel_failed)

                channelsHeader = UiFoundChannelItem.Header.withoutViewAll(channelsHeaderInstance)
                channelsPlaceholder = null

                channels = emptyList()
                pushResultToView()
            }, {})
            .also(::addDisposable)
        // Contacts are combined with the chats progress. foundChannelsMapper.map turns each pair
        // into result events, which flatMap merges.
        Observable.combineLatest(
            contentRequestProcessorProvider.contacts.progress,
            contentRequestProcessorProvider.chats.progress
        ) { publicSearchResult: ContentRequestProgress, privateSearchResult: ContentRequestProgress ->
            publicSearchResult to privateSearchResult
        }.flatMap { (publicSearchResult, privateSearchResult) ->
            foundChannelsMapper.map(
                publicSearchResult,
                privateSearchResult,
                channelSearchInteractor.getCurrentUserJid()
            )
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ foundUiChannelsResult ->
                when (foundUiChannelsResult) {
                    is FoundUiChannelsResult.Started -> {
                        // The loading state shows the contacts header without its link plus the
                        // default placeholder.
                        contactsHeader =
                            UiFoundChannelItem.Header.withoutViewAll(contactsHeaderInstance)
                        contactsPlaceholder = UiFoundChannelItem.Placeholder.DEFAULT
                        contacts = emptyList()
                        pushResultToView(isLoading = true)
                    }

                    is FoundUiChannelsResult.List -> {
                        contactsPlaceholder = null
                        contacts = foundUiChannelsResult.items.take(5)
                        // With zero contacts there is no header, with more than five the header
                        // keeps its link, and otherwise it has no link. For example, 8 contacts
                        // show five items under the linked header.
                        contactsHeader = when {
                            foundUiChannelsResult.items.isEmpty() -> {
                                null
                            }

                            foundUiChannelsResult.items.size > 5 -> {
                                contactsHeaderInstance
                            }

                            else -> {
                                UiFoundChannelItem.Header.withoutViewAll(contactsHeaderInstance)
                            }
                        }
                        pushResultToView()

                        searchOverChannelsAnalyticsHelper.run {
                            stopTrace(
                                traceId = trace.searchPeopleForTopChannelsIndex,
                                params = SearchOverChannelsAnalyticsHelper.buildErrorParams(null),
                                status = true
                            )
                        }

                        // Each displayed contact, at most five, is passed to onItemAttached only
                        // after the list has been pushed to the view.
                        contacts.forEach(::onItemAttached)
                    }

                    is FoundUiChannelsResult.NoQuery -> {
                        contactsHeader = null
                        contactsPlaceholder = null
                        contacts = emptyList()
                        pushResultToView(showEmpty = true)
                    }
                }
            }, {
                logger.error(it, null)

                searchOverChannelsAnalyticsHelper.run {
                    stopTrace(
                        traceId = trace.searchPeopleForTopChannelsIndex,
                        params = SearchOverChannelsAnalyticsHelper.buildErrorParams(it),
                        status = false
                    )
                }

                viewState.showError(R.string.search_channel_failed)

                // Unlike the channels error path, a contacts error hides the contacts header
                // completely.
                contactsHeader = null
                contactsPlaceholder = null
                contacts = emptyList()
                pushResultToView()
            }, {})
            .also(::addDisposable)
        // Joins and removals of the current user are merged into (jid, joined) pairs so the view
        // can toggle a channel's joined state. Errors and completion are ignored.
        Observable.merge(
            channelSearchInteractor.addedToChatsObservable().map { it to true },
            channelSearchInteractor.currentUserRemovedObservable().map { it to false }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (jid, joined) ->
                    viewState?.setChannelJoined(jid, joined)
                },
                {},
                {}
            )
            .also(::addDisposable)
    }

    /**
     * Rebuilds the entire list in this order: contacts header, contacts placeholder, contacts,
     * channels header, channels placeholder, channels, footer. A null section field is simply left
     * out. The flags are passed through unchanged, and only the Started and NoQuery handlers set
     * them.
     */
    private fun pushResultToView(showEmpty: Boolean = false, isLoading: Boolean = false) {
        viewState.showResult(
            mutableListOf<UiFoundChannelItem>().apply {
                this@FoundTopChannelsPresenter
                    .let { presenter ->
                        presenter.contactsHeader?.let(::add)
                        presenter.contactsPlaceholder?.let(::add)
                        addAll(presenter.contacts)
                        presenter.channelsHeader?.let(::add)
                        presenter.channelsPlaceholder?.let(::add)
                        addAll(presenter.channels)
                        presenter.showOlderFooter?.let(::add)
                    }
            },
            showEmpty,
            isLoading
        )
    }

    /**
     * Logs the error and marks show-older as failed. The header and footer are then recomputed,
     * which hides the footer and, if there are no channels, also hides the channels header before
     * the list is pushed again.
     */
    private fun onShowOlderFailed(throwable: Throwable) {
        logger.error(throwable, null)
        showOlderFailed = true

        updateChannelsHeader()
        channelsPlaceholder = null

        updateFooter()
        pushResultToView()
    }
}
