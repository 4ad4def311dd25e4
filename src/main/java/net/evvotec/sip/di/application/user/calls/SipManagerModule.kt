package net.evvotec.sip.di.application.user.calls

import android.content.Context
import com.daldevo.usip.sdk.SipSdk
import com.daldevo.usip.sdk.data.datasource.storage.AndroidCaCertsStorage
import com.daldevo.usip.sdk.di.DaggerUSipComponent
import com.daldevo.usip.sdk.domain.module.Nat64Module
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
     * NAT64 handling is on while the network has a NAT64 prefix.
     */
    @Provides
    @UserScope
    fun provideSipSdk(networkRepository: INetworkRepository): SipSdk =
        DaggerUSipComponent.builder()
            .verboseLogging()
            .requestTimeout(REQUEST_TIMEOUT_MS)
            .callActionsTimeout(CALL_ACTIONS_TIMEOUT_MS)
            .networkConnectionHandler(DefaultNetworkConnectionHandler(networkRepository))
            .caCertsStorage(AndroidCaCertsStorage())
            .nat64Module(Nat64Module { networkRepository.networkStatus.nat64Prefix != null })
            .appLogger(USipAppLogger())
            .build()
            .sipSdk()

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

    companion object {
        /** SIP transaction timeout (Timer B, 64 x T1). */
        const val REQUEST_TIMEOUT_MS = 32_000L
        const val CALL_ACTIONS_TIMEOUT_MS = 10_000L
    }
}
