package net.evvotec.sip.ui.mvp.presenters

import androidx.fragment.app.Fragment
import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.ui.mvp.views.IIpsConnectionView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Drives a screen's toolbar title from the connection to the messaging (IPS) server: while the
 * connection is not signed in, and the screen asked for it with [setShowProgress], the
 * "connecting" indication replaces the title; otherwise the screen's title, or the app title when
 * it has none, is shown.
 */
@InjectViewState
class IpsConnectionPresenter(component: UserComponent?) : BasePresenter<IIpsConnectionView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)

    @Inject
    lateinit var messagingRepository: IMessagingRepository

    /** The screen's title; set by the activity before it calls onFragmentChanged/updateTitle. */
    @JvmField
    var title: CharSequence? = null

    private var showProgress = false
    private var connecting = false
    private var currentFragment: Fragment? = null

    init {
        component?.injectIpsConnectionPresenter(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isInjected) {
            updateTitle()
            return
        }
        (messagingRepository.observeConnectionState() as Observable<*>)
            .ofType(ConnectionStatus::class.java)
            .map { !it.isAuthenticated() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isConnecting ->
                connecting = isConnecting
                updateTitle()
            }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /** Whether this screen shows the connecting indication at all. */
    fun setShowProgress(show: Boolean) {
        showProgress = show
        updateTitle()
    }

    fun onFragmentChanged(fragment: Fragment?) {
        currentFragment = fragment
        updateTitle()
    }

    fun updateTitle() {
        val title = title
        val connectingShown = showProgress && connecting
        viewState.setConnectingTitleShown(connectingShown)
        viewState.setAppTitleShown(!connectingShown && title.isNullOrEmpty())
        viewState.setTitleShown(!connectingShown && !title.isNullOrEmpty(), title ?: "")
    }
}
