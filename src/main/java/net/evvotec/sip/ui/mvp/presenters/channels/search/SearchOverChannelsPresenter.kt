/*
 * Drives the search-over-channels screen. On creation it injects dependencies and starts the
 * interactor's search-result completable on IO, with results observed on the main thread and
 * errors logged. Each time a view attaches, a stored non-blank query is searched again silently.
 * On destroy, the analytics helper is reset.
 */
package net.evvotec.sip.ui.mvp.presenters.channels.search

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper
import net.evvotec.sip.domain.interactors.messaging.search.ISearchOverChannelsInteractor
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.channels.search.ISearchOverChannelsView
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class SearchOverChannelsPresenter(component: UserComponent?) : BasePresenter<ISearchOverChannelsView>() {
    @Inject lateinit var searchOverChannelsInteractor: ISearchOverChannelsInteractor

    @Inject lateinit var searchOverChannelsAnalyticsHelper: SearchOverChannelsAnalyticsHelper

    private val logger: Lazy<ILogger> = lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging.Search)

    /**
     * Set from outside the presenter. A null or blank value means attachView starts no search.
     */
    var query: String? = null

    init {
        logger.value.log("[SearchOverChannelsPresenter]")
        // Injection has to run before the subscribe below. The interactor is lateinit, so with a
        // null component nothing is injected and nothing is subscribed.
        if (component != null) {
            component.injectSearchOverChannelsPresenter(this)
            isInjected = true
        }
        if (isInjected) addDisposable(
            searchOverChannelsInteractor.observeSearchResult().subscribeOnIoObserveOnMainCompletable()
                .subscribe({}, { logger.value.logError(it, null) })
        )
    }

    /**
     * This runs on every view attach, not only the first one, so the stored query is searched
     * again each time.
     */
    override fun attachView(view: ISearchOverChannelsView) {
        super.attachView(view)
        // ifBlank turns "" or "   " into null, so the search call is skipped for blank queries.
        query?.ifBlank { null }?.also { searchOverChannelsInteractor.searchImmediatelyAndSilently(it) }
    }

    override fun onDestroy() {
        // The isInjected check is needed because, without injection, the lateinit helper was never
        // assigned and reading it would throw.
        if (isInjected) searchOverChannelsAnalyticsHelper.reset()
        super.onDestroy()
    }
}
