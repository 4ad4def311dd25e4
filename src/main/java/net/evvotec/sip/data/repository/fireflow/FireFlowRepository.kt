/*
 * Repository for the FireFlow connection. State changes go straight to IFireFlowApi, and
 * disconnect cancels the RxJava 1 subscriptions held in the shared CompositeSubscription.
 */
package net.evvotec.sip.data.repository.fireflow

import com.google.gson.Gson

import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.rest.apis.fireflow.IFireFlowApi
import net.evvotec.sip.data.model.quality.fireflow.mapper.FireFlowStatsMapper
import net.evvotec.sip.domain.repository.fireflow.IFireFlowRepository
import net.evvotec.sip.utils.extensions.unsubscribeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

import okhttp3.OkHttpClient

import rx.subscriptions.CompositeSubscription

class FireFlowRepository(
    gson: Gson,
    client: OkHttpClient?,
    private val fireFlowApi: IFireFlowApi,
    private val voiceV2Api: VoiceV2Api,
    statsMapper: FireFlowStatsMapper
) : IFireFlowRepository {

    private val logger by createLogger(AppSoftwareLevel.App, AppFeature.User.Analytics.FireFlow)

    private var subscriptions = CompositeSubscription()

    override fun updateConnectionState(newState: IFireFlowApi.FireFlowConnectionState) {
        fireFlowApi.updateState(newState)
    }

    override fun disconnect() {
        subscriptions.unsubscribeQuietly()
        // A CompositeSubscription cannot be reused once unsubscribed, because it unsubscribes
        // anything added later, so a fresh one is needed for the next connection.
        subscriptions = CompositeSubscription()
    }
}
