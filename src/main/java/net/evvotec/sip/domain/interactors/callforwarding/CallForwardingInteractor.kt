/*
 * Handles call routing for call forwarding. It refreshes the routing token and builds the routing
 * portal page URL tagged with the device locale, both as Singles subscribed on the IO scheduler.
 * It also logs the outcome carried in a result URI. handleRoutingResult only logs and returns
 * nothing, so callers get no signal of failure from it.
 */
package net.evvotec.sip.domain.interactors.callforwarding

import android.net.Uri

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn

import java.util.Locale

import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class CallForwardingInteractor(
    private val refreshTokenRepository: IRefreshTokenRepository
) : ICallForwardingInteractor {

    private val logger = lazyLogger(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Main
    )

    /**
     * The callable runs on each subscription, not when this method is called, so every subscriber
     * triggers a fresh token refresh on the IO scheduler.
     */
    override fun refreshRoutingToken(): SingleSubscribeOn<String> = SingleSubscribeOn(
        SingleFromCallable { refreshTokenRepository.refreshRoutingToken() },
        Rx3Schedulers.ioScheduler()
    )

    override fun handleRoutingResult(uri: Uri?) {
        // A null uri, or a missing or unrecognised result parameter, takes the silent else branch.
        when (uri?.getQueryParameter(RESULT_PARAM)) {
            SUCCESS_RESULT -> {
                logger.value.info("Call Routing information update successful.", null)
            }
            FAILED_RESULT -> {
                // A failed result without a reason parameter logs the reason as the text null.
                val reason = uri?.getQueryParameter(REASON_PARAM)
                logger.value.warning("Call Routing information update failed. Reason: $reason", null)
            }
            else -> {
                // unknown result. Do nothing.
            }
        }
    }

    override fun getRoutingPageUrl(): SingleSubscribeOn<Uri> {
        // The locale language tag, for example en-US, becomes the culture query parameter.
        // appendQueryParameter encodes it, while the path is appended as already encoded.
        val culture = Locale.getDefault().toLanguageTag()
        val uri = Uri.Builder()
            .scheme("https")
            .authority("portal.example")
            .appendEncodedPath("Voice/Portal/UserNative/CallRouting")
            .appendQueryParameter("culture", culture)
            .build()
        // The URI is built eagerly on the calling thread; only the subscription moves to the IO
        // scheduler.
        return SingleSubscribeOn(Single.just(uri), Rx3Schedulers.ioScheduler())
    }

    companion object {
        private const val RESULT_PARAM = "result"
        private const val SUCCESS_RESULT = "success"
        private const val FAILED_RESULT = "failed"
        private const val REASON_PARAM = "reason"
    }
}
