/*
 * Implements SipSdk by routing each public call to injected managers, repositories and storages.
 * Most work runs through runner.execute, and calls that need a live stack go through
 * runIfAvailable. runIfAvailable runs the action only when lifeCycle reports initialized and
 * otherwise yields null, which callers turn into defaults such as -1, false or an empty list.
 * initialize must come first: it attaches the network handler for the chosen IP version and sets
 * up the endpoint, codecs, statistics and audio restarter, and destroy takes the same pieces down.
 * A few listener setters and statistics getters reach their holders or repository directly,
 * without the runner or the lifecycle check.
 */
package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.data.datasource.repository.CallActionsRepository
import com.daldevo.usip.sdk.data.datasource.repository.CallConferenceRepository
import com.daldevo.usip.sdk.data.datasource.repository.CallHeadersRepository
import com.daldevo.usip.sdk.data.datasource.repository.CallRepository
import com.daldevo.usip.sdk.data.datasource.repository.CallStatisticsRepository
import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.CallStatisticsConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.CodecStorage
import com.daldevo.usip.sdk.data.datasource.storage.OpusConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage
import com.daldevo.usip.sdk.domain.audio.AudioConfigType
import com.daldevo.usip.sdk.domain.audio.AudioRestarter
import com.daldevo.usip.sdk.domain.events.MutableSipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.events.SipEventListener
import com.daldevo.usip.sdk.domain.statistics.StatisticsListener
import com.daldevo.usip.sdk.domain.exception.USipException
import com.daldevo.usip.sdk.domain.manager.AccountManager
import com.daldevo.usip.sdk.domain.manager.EndpointManager
import com.daldevo.usip.sdk.domain.manager.RequestsManager
import com.daldevo.usip.sdk.domain.manager.TransportManager
import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import com.daldevo.usip.sdk.domain.model.URequest
import com.daldevo.usip.sdk.domain.model.USipHeader
import com.daldevo.usip.sdk.domain.module.SipModule
import com.daldevo.usip.sdk.domain.requests.ExecutorResponseListener
import com.daldevo.usip.sdk.domain.requests.ResponseListener
import com.daldevo.usip.sdk.domain.statistics.MutableStatisticsListenerSafeHolder
import com.daldevo.usip.sdk.domain.statistics.UCallMosStatistics
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.lifecycle.USipLifeCycle
import com.daldevo.usip.sdk.utils.MethodRunner
import com.daldevo.usip.sdk.utils.errors.USimpleSipError
import com.daldevo.usip.sdk.utils.log.Logger
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogLevel
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.IpChangeHandler
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 *  SDK entrypoint
 */
internal class USipSdk(
    val endpointManager: EndpointManager,
    val transportManager: TransportManager,
    val accountManager: AccountManager,
    val requestsManager: RequestsManager,
    val callRepository: CallRepository,
    val callConferenceRepository: CallConferenceRepository,
    val callActionsRepository: CallActionsRepository,
    val callHeadersRepository: CallHeadersRepository,
    val callStatisticsRepository: CallStatisticsRepository,
    val codecStorage: CodecStorage,
    val opusConfigStorage: OpusConfigStorage,
    val callStatisticsConfigStorage: CallStatisticsConfigStorage,
    val audioConfigStorage: AudioConfigStorage,
    val eventListenerHolder: MutableSipEventListenerSafeHolder,
    val statisticsListenerHolder: MutableStatisticsListenerSafeHolder,
    val networkConnectionHandler: NetworkConnectionHandler,
    val audioRestarter: AudioRestarter,
    val ip4ChangeHandler: IpChangeHandler,
    val ipDualChangeHandler: IpChangeHandler,
    val sipConfigStorage: SipConfigStorage,
    val runner: MethodRunner,
    val internalLogger: SipLogger,
    val logLevel: ULogLevel,
    val logger: Logger,
    val sipModule: SipModule,
    val lifeCycle: USipLifeCycle
): SipSdk {

    /**
     * Stays V4 until initialize writes it inside the runner block; getIpVersion reads it without
     * the runner.
     */
    private var ipVersion: SupportedIPVersion = SupportedIPVersion.V4

    /**
     * Method performs library initialization
     * @param transportType Transport type to be used
     * @param ipVersion Local IP version to be used
     * @param sipPort SIP transport port
     * @param userAgent Custom user agent string
     */
    override fun initialize(
        transportType: UTransportType,
        ipVersion: SupportedIPVersion,
        sipPort: Int,
        userAgent: String
    ) {
        runner.execute {
            // Set before any log call so every following setup message reaches the external
            // logger.
            internalLogger.setExternalLogger(logger)
            internalLogger.d(ULogType.Sdk, "Start library initialization process")
            internalLogger.d(ULogType.Sdk, "Set external logger")

            this.ipVersion = ipVersion

            // Only the handler matching the version is subscribed: V4 adds ip4ChangeHandler and
            // DUAL_STACK adds ipDualChangeHandler. destroy removes both either way.
            when (ipVersion) {
                SupportedIPVersion.V4 -> {
                    networkConnectionHandler.addInternetConnectionListener(ip4ChangeHandler)
                }
                SupportedIPVersion.DUAL_STACK -> {
                    networkConnectionHandler.addInternetConnectionListener(ipDualChangeHandler)
                }
                SupportedIPVersion.V6 -> {
                    // V6 aborts setup here, after ipVersion is stored but before any listener,
                    // endpoint or codec work.
                    throw IllegalArgumentException("Unsupported local IP version: $ipVersion")
                }
            }

            // The user agent is stored before the endpoint is initialized with the same string.
            sipConfigStorage.setUserAgent(userAgent)

            endpointManager.initialize(
                transport = transportType,
                ipVersion = ipVersion,
                port = sipPort,
                logLevel = logLevel,
                userAgent = userAgent
            )

            sipModule.register()

            accountManager.setIpVersion(ipVersion)

            // Codec storage is initialized before the audio codec config and the Opus config below
            // are applied to it.
            codecStorage.initialize()

            with (audioConfigStorage) {
                val configType = getConfigType()
                // Only CODEC_AND_DEVICE and ONLY_CODEC apply the stored codec config; any other
                // type leaves codecs as initialized and only logs the skip.
                val shouldApplyCodecConfig = configType == AudioConfigType.CODEC_AND_DEVICE ||
                        configType == AudioConfigType.ONLY_CODEC
                if (shouldApplyCodecConfig) {
                    codecStorage.applyCodecConfig(getCodecConfig())
                    internalLogger.d(
                        ULogType.SdkFeature.AudioSettings,
                        "CodecConfig is successfully applyed"
                    )
                } else {
                    internalLogger.d(
                        ULogType.SdkFeature.AudioSettings,
                        "CodecConfig wasn't applied, config type=$configType doesn't allow it"
                    )
                }
            }

            // The stored Opus config is applied on every initialize, after the generic codec
            // config.
            codecStorage.setOpusConfig(opusConfigStorage.getConfig())

            callRepository.activateCall(4)

            callStatisticsRepository.configure(callStatisticsConfigStorage.getConfig())

            AudioRestarter.start(audioRestarter)

            // Network monitoring is registered last, once its change handler is attached; destroy
            // unregisters it last as well.
            networkConnectionHandler.register()
        }
    }

    /**
     * Method should be used as soon as the authentication info is known.
     * @param accountData account data of the SIP account
     */
    override fun setAccount(accountData: UAccountData) {
        // Runs through the runner without the initialization check, so account data is accepted
        // before initialize too.
        runner.execute {
            accountManager.updateAccount(accountData)
        }
    }

    override fun makeCall(callee: String): Int {
        // Returns the id from callRepository.makeCall, or -1 when the SDK is not initialized or
        // the result is null.
        return runIfAvailable {
            callRepository.makeCall(callee, false)
        } ?: -1
    }

    override fun muteCall(callId: Int, mute: Boolean) {
        runIfAvailable {
            val audioDevManager = endpointManager.getAudioDevManager()
            // delete() sits in finally, so the audio device manager is deleted even when mute
            // throws.
            try {
                callActionsRepository.mute(callId, mute, false, audioDevManager)
            } finally {
                audioDevManager.delete()
            }
        }
    }

    override fun rejectCall(callId: Int, errorCode: Int) {
        runIfAvailable {
            callActionsRepository.rejectCall(callId, errorCode)
        }
    }

    override fun acceptCall(id: Int) {
        runIfAvailable {
            callActionsRepository.acceptCall(id)
        }
    }

    override fun hangUpCall(id: Int) {
        runIfAvailable {
            callActionsRepository.hangUp(id)
        }
    }

    override fun hasEnabledCodecs(): Boolean {
        return runIfAvailable {
            codecStorage.isApplied()
        } ?: false
    }

    override fun holdCall(id: Int) {
        runIfAvailable {
            callActionsRepository.hold(id)
        }
    }

    override fun unHoldCall(id: Int) {
        runIfAvailable {
            callActionsRepository.unHold(id)
        }
    }

    /**
     * Method refers a call to the given uri.
     */
    override fun referCall(id: Int, uri: String) {
        runIfAvailable {
            callActionsRepository.referCall(uri, id)
        }
    }

    override fun sendDtmf(id: Int, digit: Int) {
        runIfAvailable {
            callActionsRepository.sendDtmf(id, digit, 400, true)
        }
    }

    override fun sendRequest(
        request: URequest,
        callbackExecutor: Executor,
        responseListener: ResponseListener
    ) {
        runIfAvailable {
            // When the SDK is not initialized the wrapper is never built, nothing is sent and the
            // listener is never called.
            requestsManager.sendRequest(
                request,
                ExecutorResponseListener(
                    origin = responseListener,
                    executor = callbackExecutor,
                    logger = internalLogger
                )
            )
        }
    }

    override fun setOpusConfig(config: UOpusCodecConfig) {
        // Unlike getOpusConfig, this needs no initialized SDK; it writes codecStorage through the
        // runner.
        runner.execute {
            codecStorage.setOpusConfig(config)
        }
    }

    override fun getIpVersion(): SupportedIPVersion {
        return ipVersion
    }

    override fun addSipEventListener(listener: SipEventListener) {
        // Stored straight into the holder, outside the runner; destroy clears the holder.
        eventListenerHolder.setListenerRef(listener)
    }

    override fun isSdkInitialized(): Boolean {
        // The runner result is cast with as Boolean, so it must be a non-null Boolean.
        return runner.execute {
            lifeCycle.isInitialized()
        } as Boolean
    }

    override fun registerAccount(requestTimeout: Long) {
        runIfAvailable {
            // requestTimeout is the only caller-supplied argument; 10L and 3 are passed unchanged
            // on every call.
            accountManager.renewRegistration(requestTimeout, 10L, 3)
        }
    }

    override fun setCodecTypes(codecs: List<UCodecType>) {
        // Hands the list to the same addCodecTypes the extension uses, but inside the runner.
        runner.execute {
            codecStorage.addCodecTypes(codecs)
        }
    }

    override fun resetSipConfig() {
        // Goes to sipConfigStorage directly, without the runner or the initialization check.
        sipConfigStorage.setUseDefaults(true)
    }

    override fun getCallMosStatistics(id: Int): UCallMosStatistics? {
        // This and the next two statistics calls reach the repository directly, with no runner and
        // no initialization check.
        return callStatisticsRepository.getMosStatistics(id)
    }

    override fun getCallStatisticsValue(id: Int): Int? {
        return callStatisticsRepository.getMosValue(id)
    }

    override fun removeCallStatistics(id: Int) {
        callStatisticsRepository.resetStatistics(id)
    }

    override fun addStatisticsListener(listener: StatisticsListener) {
        statisticsListenerHolder.setListener(listener)
    }

    override fun attendedReferCall(id: Int, replaceCallId: Int) {
        runIfAvailable {
            callActionsRepository.attendedReferCall(id, replaceCallId)
        }
    }

    override fun joinCallToConference(callId: Int) {
        runIfAvailable {
            callConferenceRepository.joinToConference(callId = callId)
        }
    }

    override fun removeCallFromConference(callId: Int) {
        runIfAvailable {
            callConferenceRepository.removeFromConference(callId = callId)
        }
    }

    override fun startConference() {
        runIfAvailable {
            callConferenceRepository.startConference()
        }
    }

    override fun endConference() {
        runIfAvailable {
            callConferenceRepository.endConference()
        }
    }

    override fun setNack(status: Boolean) {
        runner.execute {
            sipConfigStorage.setNackEnabled(status)
        }
    }

    override fun updateAccountRegistration() {
        runIfAvailable {
            accountManager.register()
        }
    }

    override fun setOutgoingSipMessageHeaders(callId: Int, headers: List<USipHeader>) {
        runIfAvailable {
            callHeadersRepository.setOutgoingSipMessageHeaders(callId, headers)
        }
    }

    override fun getOutgoingSipMessageHeaders(callId: Int): List<USipHeader> {
        return runIfAvailable {
            // filterIsInstance keeps only USipHeader elements; an uninitialized SDK yields an
            // empty list.
            callHeadersRepository.getOutgoingSipMessageHeaders(callId).filterIsInstance<USipHeader>()
        } ?: emptyList()
    }

    override fun hasOutgoingSipMessageHeaders(callId: Int): Boolean {
        return runIfAvailable {
            callHeadersRepository.hasOutgoingSipMessageHeaders(callId)
        } ?: false
    }

    override fun setupAudioConfig(block: (AudioConfigStorage) -> Unit) {
        runner.execute {
            // initialize reads the config type and codec config from this storage, so changes made
            // here affect codecs only if they come before initialize; destroy resets the storage.
            block(audioConfigStorage)
        }
    }

    @Throws(USipException.SdkCore::class)
    override fun getOpusConfig(): UOpusCodecConfig {
        // Completed only inside runIfAvailable, so when the SDK is not initialized nothing ever
        // completes it.
        val future = CompletableFuture<UOpusCodecConfig>()
        runIfAvailable {
            val opusCodecConfig = codecStorage.getOpusConfig()
            future.complete(opusCodecConfig)
        }
        try {
            // Waits at most 3 seconds, since timeUnit is SECONDS; an uninitialized SDK therefore
            // surfaces as a timeout after 3 seconds.
            val config = future.get(3, timeUnit)
            return config
        } catch (error: Exception) {
            throw USipException.SdkCore(
                simpleError = USimpleSipError(
                    description = "Error occurred while waiting for opus config.",
                    inner = error
                )
            )
        }
    }

    override fun destroy(transportOnly: Boolean) {
        // Both listener holders are cleared before the availability check, so they are emptied
        // even when the rest of teardown is skipped.
        eventListenerHolder.clear()
        statisticsListenerHolder.clear()
        runIfAvailable {
            // Both change handlers are removed and cleared, whichever one initialize attached.
            networkConnectionHandler.removeInternetConnectionListener(ip4ChangeHandler)
            ip4ChangeHandler.clear()
            networkConnectionHandler.removeInternetConnectionListener(ipDualChangeHandler)
            ipDualChangeHandler.clear()
            callRepository.destroy()
            callConferenceRepository.destroy()
            callStatisticsRepository.clearStatistics()
            // The restarter started in initialize is stopped by hand: listener detached, job
            // cancelled and nulled, pending entries cleared.
            audioRestarter.eventSource.removeListener(audioRestarter.eventListener)
            audioRestarter.job?.cancel(null)
            audioRestarter.job = null
            audioRestarter.pending.clear()
            // Teardown roughly reverses initialize: module unregistered, endpoint state set from
            // transportOnly, account destroyed, all config storages reset, monitoring
            // unregistered.
            sipModule.unregister()
            endpointManager.setInitialized(transportOnly)
            accountManager.destroy()
            audioConfigStorage.reset()
            sipConfigStorage.reset()
            opusConfigStorage.reset()
            callStatisticsConfigStorage.reset()
            networkConnectionHandler.unregister()
        }
    }

    /**
     * Runs the action on the runner only if the SDK is initialized, otherwise returns null.
     */
    fun <T> runIfAvailable(action: suspend () -> T?): T? {
        // The lifecycle check runs inside the runner block. The result is cast with as? T, so a
        // null from the action or an uninitialized SDK comes back as null for callers to replace.
        return runner.execute {
            return@execute if (lifeCycle.isInitialized()) {
                action()
            } else {
                null
            }
        } as? T
    }

    companion object {
        /**
         * Unit for the wait in getOpusConfig, where 3 means 3 seconds.
         */
        val timeUnit = TimeUnit.SECONDS
    }
}
