/*
 * Presenter that turns join and start taps into meeting URIs for the view to open. An optional
 * component injects meetingsInteractor in init and sets isInjected. Each click handler returns at
 * once without injection. Otherwise it subscribes to the interactor's URI, moves to the Android
 * main thread to call browseUri, and logs failures. The subscription then goes to addDisposable.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import androidx.compose.runtime.internal.StabilityInferred
import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.main.IMeetingsInteractor
import net.evvotec.sip.domain.model.main.FriendAppUri
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.main.IDummyMeetingsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
@StabilityInferred(parameters = 0)
class DummyMeetingsPresenter(component: MainComponent?) : BasePresenter<IDummyMeetingsView>() {
    val logger = lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.Meetings)
    /**
     * Assigned only by component.inject, so the isInjected checks keep it from being read while
     * unassigned.
     */
    lateinit var meetingsInteractor: IMeetingsInteractor

    /**
     * Without a component nothing is injected, so isInjected is not set here and
     * meetingsInteractor stays unassigned.
     */
    init {
        logger.value.log("[DummyMeetingsPresenter]")
        if (component != null) {
            component.inject(this@DummyMeetingsPresenter)
            isInjected = true
        }
    }

    fun onJoinClicked() {
        if (!isInjected) {
            return
        }

        // observeOn delivers the URI on the Android main thread before the view state is called,
        // whatever thread produced it.
        meetingsInteractor.generateJoinMeetingUri()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { joinUri: FriendAppUri ->
                    viewState.browseUri(
                        joinUri
                    )
                }
            ) { throwable: Throwable ->
                logger.value.error(
                    throwable,
                    null
                )
            }
            .also { addDisposable(it) }
    }

    fun onStartClicked() {
        if (!isInjected) {
            return
        }

        // Same flow as onJoinClicked, but with the start-meeting URI.
        meetingsInteractor.generateStartMeetingUri()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { startUri: FriendAppUri ->
                    viewState.browseUri(
                        startUri
                    )
                }
            ) { throwable: Throwable ->
                logger.value.error(
                    throwable,
                    null
                )
            }
            .also { addDisposable(it) }
    }
}
