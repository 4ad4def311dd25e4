/*
 * Builds the per-session SIP stack: provideSipSdk configures the SDK through its generated
 * builder, and provideSipManager wraps that SDK in USipManager with newly built mappers, parser,
 * permission checker and a worker executor. Both providers are UserScope, so one user session
 * holds one SDK and one manager, and the manager always receives that session's SDK. The companion
 * constants give the builder its timeouts in milliseconds.
 */
package net.evvotec.sip.di.application.user.calls

import android.content.Context
import com.daldevo.usip.sdk.SipSdk
import com.daldevo.usip.sdk.data.datasource.storage.AndroidCaCertsStorage
import com.daldevo.usip.sdk.di.DaggerUSipComponent
import com.daldevo.usip.sdk.domain.module.SipModule
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.data.repository.sip.DefaultSipCodecRepository
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.analytics.call.ICallAnalyticsHelper
import net.evvotec.sip.domain.model.sip.SipCodecMapper
import net.evvotec.sip.domain.model.sip.SipErrorCodesMapper
import net.evvotec.sip.domain.model.sip.SipSessionMapper
import net.evvotec.sip.domain.model.sip.SipTransportTypeMapper
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.sip.ISipManager
import net.evvotec.sip.sip.SipEventsListenerHolder
import net.evvotec.sip.sip.SipMessageParser
import net.evvotec.sip.sip.SipPermissionChecker
import net.evvotec.sip.sip.usip.DefaultNetworkConnectionHandler
import net.evvotec.sip.sip.usip.USipAppLogger
import net.evvotec.sip.sip.usip.USipManager

/**
 * The user's SIP stack: the SDK and the SIP manager over it, one of each per user session.
 */
@Module
class SipManagerModule {

    /**
     * The SDK gets the no-op SipModule: the NAT64 module loads a native library that the app does
     * not ship.
     */
    @Provides
    @UserScope
    fun provideSipSdk(networkRepository: INetworkRepository): SipSdk =
        (DaggerUSipComponent.builder() as DaggerUSipComponent.Builder).apply { sipModule = SipModule.DUMMY }
            .verboseLogging()
            .requestTimeout(REQUEST_TIMEOUT_MS)
            .callActionsTimeout(CALL_ACTIONS_TIMEOUT_MS)
            .networkConnectionHandler(DefaultNetworkConnectionHandler(networkRepository))
            .caCertsStorage(AndroidCaCertsStorage())
            .appLogger(USipAppLogger())
            .build()
            .sipSdk()

    /**
     * Mappers, codec repository, permission checker and message parser are constructed here rather
     * than injected, so they belong to this manager alone; the single-thread executor runs the
     * tasks submitted to it one at a time in submission order.
     */
    @Provides
    @UserScope
    fun provideSipManager(
        context: Context,
        sdk: SipSdk,
        eventsListenerHolder: SipEventsListenerHolder,
        callAnalyticsHelper: ICallAnalyticsHelper,
        remoteConfig: IRemoteConfig,
        networkRepository: INetworkRepository,
        appConfigRepository: IAppConfigRepository
    ): ISipManager = USipManager(
        sdk,
        SipErrorCodesMapper(),
        SipTransportTypeMapper(),
        SipCodecMapper(),
        DefaultSipCodecRepository(),
        SipPermissionChecker(context),
        eventsListenerHolder,
        callAnalyticsHelper,
        SipSessionMapper(),
        SipMessageParser(),
        remoteConfig,
        networkRepository,
        appConfigRepository,
        Executors.newSingleThreadExecutor()
    )

    /**
     * Timeouts passed to the SDK builder in provideSipSdk.
     */
    companion object {
        /** SIP transaction timeout (Timer B, 64 x T1). */
        const val REQUEST_TIMEOUT_MS = 32_000L
        // Passed to callActionsTimeout: 10 000 ms is 10 s, under a third of the 32 s request
        // timeout.
        const val CALL_ACTIONS_TIMEOUT_MS = 10_000L
    }
}
