/*
 * Holds the About screen's state and keeps it in step with the co-branding logo URL that the
 * interactor streams. The Rx subscription starts as soon as the object is built. It does its work
 * on the I/O scheduler, applies results on the main thread, and is disposed in onCleared. Copying
 * the version writes the text to the clipboard and flags the state so the screen can confirm it.
 * trackEvent forwards analytics events.
 */
package net.evvotec.sip.ui.mvp.viewmodels

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.Resources
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamName
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.data.repository.administration.AppAdministrationRepository
import net.evvotec.sip.domain.interactors.about.IAboutInteractor
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class AboutViewModel(
    interactor: IAboutInteractor,
    private val clipboardManager: ClipboardManager,
    private val resources: Resources,
    private val analytics: IAnalytics
) : ViewModel() {

    private val _state: MutableState<AboutViewState> = mutableStateOf(
        AboutViewState(
            coBrandingLogoUrl = "",
            coBrandingLogoLoaded = false,
            notifyVersionCopied = false
        )
    )
    val state: MutableState<AboutViewState>
        get() = _state

    private val logger by lazyLogger(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Profile
    )

    /**
     * Subscribed at construction. An error is logged and, as RxJava defines, ends the stream, so
     * later logo changes are no longer seen.
     */
    private val coBrandingLogoObserver: Disposable =
        interactor.getCoBrandingLogoUrl()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ coBrandingHolder ->
                // Setting no logo is also an OK state.
                val currentLogoUrl = coBrandingHolder.orElse("")
                // Skipping an unchanged URL leaves coBrandingLogoLoaded as it is. Without this
                // check, a repeated emission would mark an already loaded logo as not loaded.
                // Because the initial URL is "", a first empty result changes nothing.
                if (_state.value.coBrandingLogoUrl == currentLogoUrl) {
                    return@subscribe
                }

                // Example: going from "" to a URL, the state takes the URL here, and the next step
                // clears the loaded flag. Each step is a separate state update.
                _state.value = _state.value.copy(
                    coBrandingLogoUrl = currentLogoUrl
                )

                // The logo behind the new URL has not been loaded yet.
                _state.value = _state.value.copy(
                    coBrandingLogoLoaded = false
                )
            }, {
                logger.error(
                    it,
                    "Exception happened while getting additional Logo URL.",
                    null
                )
            })

    override fun onCleared() {
        // Stops the logo subscription so it no longer writes state after the ViewModel is gone.
        coBrandingLogoObserver.dispose()
    }

    /** Puts the version text on the clipboard and asks the screen to say so. */
    fun copyVersionToBuffer() {
        val version = resources.getString(R.string.version_text, AppAdministrationRepository.APP_VERSION)
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, version))
        _state.value = _state.value.copy(notifyVersionCopied = true)
    }

    /**
     * The parameter is attached only when both the name and the value are given. If only one is
     * given, it is dropped and the event is logged without it.
     */
    fun trackEvent(event: EventNames, paramName: ParamName? = null, param: String? = null) {
        val analyticsEvent = Event.Builder(event).apply {
            if (paramName != null && param != null) {
                putParam(paramName, param)
            }
        }.build()

        analytics.logEvent(analyticsEvent, null)
    }

    companion object
}
