/*
 * Manages the lifecycle of a PJSIP endpoint. initialize creates the library and builds an EpConfig
 * with a log writer, the user agent and, for permitted audio config types, media settings. It then
 * initializes the library, creates transports, starts the library and applies device-level audio
 * levels and CNG. setInitialized undoes this: it destroys the library, clears stored transports,
 * deletes the log writer and optionally deletes the endpoint object. isInitialized and the
 * AlreadyInitialized guard both read endpoint.isLibCreated(), so initialize throws if the library
 * already exists and setInitialized has not destroyed it.
 */
package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage
import com.daldevo.usip.sdk.domain.audio.AudioConfigType
import com.daldevo.usip.sdk.domain.exception.InitializationException
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.domain.transport.TransportFactory
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.errors.USipError
import com.daldevo.usip.sdk.utils.extensions.configure
import com.daldevo.usip.sdk.utils.extensions.hasCngCapability
import com.daldevo.usip.sdk.utils.extensions.isLibCreated
import com.daldevo.usip.sdk.utils.log.LogWriterFactory
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogLevel
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.log.ULogType.SdkFeature.AudioSettings
import com.daldevo.usip.sdk.utils.log.ULogType.SdkFeature.Transport
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import com.daldevo.usip.sdk.utils.network.TransportIpVersion

import org.pjsip.pjsua2.AudDevManager
import org.pjsip.pjsua2.AudioMedia
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.LogConfig
import org.pjsip.pjsua2.LogWriter
import org.pjsip.pjsua2.MediaConfig
import org.pjsip.pjsua2.UaConfig

internal class UEndpointManager(
    private val endpoint: UEndpoint,
    private val transportFactory: TransportFactory,
    private val transportStorage: TransportStorage,
    private val audioConfigStorage: AudioConfigStorage,
    private val sipConfigStorage: SipConfigStorage,
    private val logWriterFactory: LogWriterFactory,
    private val logger: SipLogger,
) : EndpointManager {

    /**
     * Holds the writer created while the log config is built, so setInitialized can delete it
     * later; it stays null if initialize never reaches log configuration.
     */
    private var logWriter: LogWriter? = null

    override val isInitialized: Boolean
        get() = endpoint.isLibCreated()

    /**
     * libDestroy runs first, while the transports and log writer still exist; only afterwards are
     * the stored transports cleared and the writer deleted.
     */
    override fun setInitialized(deleteEndpoint: Boolean) {
        endpoint.libDestroy()

        transportStorage.clear()

        logWriter?.delete()
        // When deleteEndpoint is false, only library state is destroyed and the endpoint object
        // itself is kept.
        if (deleteEndpoint) {
            endpoint.delete()
        }
    }

    /**
     * Initializes the endpoint with the provided parameters.
     *
     * This function configures and initializes the underlying PJSIP endpoint,
     * including Logging Configuration, UserAgent Configuration, Media Configuration,
     * Transport configuration, Once these are set, the library is initialized and transports are created. After that
     * endpoint is started
     *
     * @param transport The transport type to use for SIP signaling (e.g., UDP, TCP, TLS).
     * @param ipVersion The IP version to use (e.g., IPv4, IPv6).
     * @param port The port number to use for SIP signaling.
     * @param logLevel The desired log level.
     * @param userAgent The User-Agent string for SIP requests.
     */
    override fun initialize(
        transport: UTransportType,
        ipVersion: SupportedIPVersion,
        port: Int,
        logLevel: ULogLevel,
        userAgent: String,
    ) {
        when {
            // A second call while the library exists throws instead of creating it again, so
            // callers must call setInitialized before re-initializing.
            endpoint.isLibCreated() -> throw InitializationException.AlreadyInitialized(error = USipError())
            else -> with(endpoint) {
                val sdk = ULogType.Sdk

                logger.debug(sdk, "Create library")
                libCreate()

                // libVersion returns a native object, which is deleted right after its fields are
                // logged.
                val pjVersion = libVersion()
                logger.debug(sdk, "PjSip lib version: ${pjVersion.full} (${pjVersion.numeric})")
                pjVersion.delete()

                logger.debug(sdk, "Create config")
                val epConfig = EpConfig()

                logger.debug(sdk, "Set log level=$logLevel (${logLevel.value})")
                // Each sub-config is passed to configure together with its own delete function and
                // the changes to apply. The same logLevel value, converted to Long, sets both the
                // writer level and the console level.
                epConfig.logConfig.configure(
                    deleter = LogConfig::delete,
                    operations = { logConfig ->
                        val writer = logWriterFactory.createWriter(logger)
                        logWriter = writer
                        logConfig.writer = writer
                        logConfig.level = logLevel.value.toLong()
                        logConfig.consoleLevel = logLevel.value.toLong()
                    }
                )

                logger.debug(sdk, "Logger configure and set successfully")

                // Only the User-Agent string is changed in the UA config; every other field keeps
                // its default.
                epConfig.uaConfig.configure(
                    deleter = UaConfig::delete,
                    operations = { uaConfig ->
                        uaConfig.userAgent = userAgent
                    }
                )

                // configType is read once here and reused by both the media-config stage and the
                // audio-device stage, so both stages see the same value.
                val configType = audioConfigStorage.configType
                epConfig.medConfig.configure(
                    deleter = MediaConfig::delete,
                    operations = operations@{
                        // isType is true only for CODEC_AND_DEVICE and ONLY_DEVICE, so any other
                        // type leaves MediaConfig at its defaults.
                        val isType = configType.isType()

                        fun notChangedAudioMedia() = logger.debug(
                            feature = AudioSettings,
                            message = "MediaConfig wasn't changed, config type=$configType doesn't allow it",
                        )

                        fun changeAudioMedia() = with(it) {
                            setQuality(audioConfigStorage.quality)
                            // noVad is the inverse of the VAD setting
                            setNoVad(!audioConfigStorage.isVadEnabled)

                            logger.debug(
                                feature = AudioSettings,
                                message = "MediaConfig is successfully changed",
                            )
                        }

                        when {
                            // The branch order matters. A disallowed type skips everything,
                            // including AEC. With AEC enabled, echo options are set first and then
                            // quality and VAD are still applied through changeAudioMedia.
                            !isType -> notChangedAudioMedia()
                            audioConfigStorage.isAecEnabled -> with(audioConfigStorage.aecConfig) {
                                // Capture and playback flags are OR-ed together, and each enabled
                                // bit switch adds its mask. For example, flags 0x1 and 0x2 with
                                // only isBit20 set give 0x1 or 0x2 or 0x20 = 0x23.
                                var aecFlags =  capture.flags or playback.flags

                                if (isBit10) aecFlags = aecFlags or 0x10

                                if (isBit20) aecFlags = aecFlags or 0x20

                                if (isBit40) aecFlags = aecFlags or 0x40

                                if (isBit80) aecFlags = aecFlags or 0x80

                                it.setEcOptions(aecFlags)
                                // The tail length is taken from the same aecConfig and is set only
                                // on the AEC branch.
                                it.setEcTailLen(ecTailLength)
                                changeAudioMedia()
                            }
                            else -> changeAudioMedia()
                        }
                    }
                )

                logger.debug(sdk, "Initialize PJSIP library")
                // libInit consumes the fully built config, and the EpConfig is deleted only after
                // libInit returns.
                libInit(epConfig)
                epConfig.delete()

                logger.debug(sdk, "PJSIP library initialized successfully")

                // The requested type and port are written to storage first and then read back from
                // it, so storage holds them even when no transport is created.
                transportStorage.apply {
                    transportType = transport
                    transportPort = port
                }

                // Transports are created only for V4. Any other version leaves both transports
                // unset, but the library is still started.
                if (ipVersion == SupportedIPVersion.V4) {
                    val transportType = transportStorage.transportType
                    val transportPort = transportStorage.transportPort

                    logger.debug(sdk, "Set transport type=$transportType")
                    val transportIpVersion = TransportIpVersion.V4

                    val qosType = audioConfigStorage.qosType

                    // A UDP main transport gets an extra TCP transport on the same port, created
                    // before the main one. Any other type creates only the main transport.
                    if (transportType == UTransportType.UDP) {
                        val additionalTransport = transportFactory.create(
                            endpoint = this,
                            transportType = UTransportType.TCP,
                            qosType = qosType,
                            ipVersion = transportIpVersion,
                            transportPort = transportPort,
                        )
                        transportStorage.additionalTransport = additionalTransport
                        logger.debug(Transport, "Additional transport ${UTransportType.TCP} created and set successfully")
                    }

                    val mainTransport = transportFactory.create(
                        endpoint = this,
                        transportType = transportType,
                        qosType = qosType,
                        ipVersion = transportIpVersion,
                        transportPort = transportPort,
                    )

                    transportStorage.mainTransport = mainTransport
                    logger.debug(Transport, "Main transport $transportType created and set successfully")
                }

                // The library is started after the transports exist and before the audio device
                // manager is configured.
                libStart()

                // Device settings are applied only after libStart, and only when configType is
                // permitted.
                audDevManager().configure(
                    deleter = AudDevManager::delete,
                    operations = configAudDevManager@{
                        val isType = configType.isType()

                        fun notChangedAudDevManager() = logger.debug(
                            feature = AudioSettings,
                            message = "AudDevManager config wasn't changed, config type=$configType doesn't allow it",
                        )

                        fun changeCngLevelOnDevice() {
                            val cng = audioConfigStorage.cng
                            // Errors from the capability check or from setCng are logged and
                            // swallowed, so a CNG failure does not abort initialization.
                            try {
                                if (it.hasCngCapability()) {
                                    it.setCng(cng)
                                    logger.debug(
                                        feature = AudioSettings,
                                        message = "Device has CNG capability, set CNG to $cng on device level",
                                    )
                                } else {
                                    logger.debug(
                                        feature = AudioSettings,
                                        message = "Device hasn't CNG capability, can't change CNG on device level",
                                    )
                                }
                            } catch (e: Exception) {
                                logger.error(
                                    feature = AudioSettings,
                                    message = "Can't set CNG value=$cng for device",
                                    throwable = e,
                                )
                            }
                        }

                        // The capture device level adjusts the transmit level and the playback
                        // device level adjusts the receive level; each media object is passed to
                        // configure with its own deleter.
                        fun changeAudDevManager() = with(it) {
                            val captureLevel = audioConfigStorage.captureLevel
                            val playbackLevel = audioConfigStorage.playbackLevel

                            captureDevMedia.configure(
                                deleter = AudioMedia::delete,
                                operations = { media -> media.adjustTxLevel(captureLevel) }
                            )

                            playbackDevMedia.configure(
                                deleter = AudioMedia::delete,
                                operations = { media -> media.adjustRxLevel(playbackLevel) }
                            )

                            // CNG is attempted only after both levels have been adjusted, and its
                            // outcome does not affect them.
                            changeCngLevelOnDevice()

                            logger.debug(
                                feature = AudioSettings,
                                message = "AudDevManager config is successfully changed",
                            )
                        }

                        when {
                            !isType -> notChangedAudDevManager()
                            else -> changeAudDevManager()
                        }
                    },
                )

                logger.debug(sdk, "Sdk initialization completed successfully")
            }
        }
    }

    /**
     * Synchronized on this manager instance. It returns the endpoint's device manager directly,
     * without the deleter used during initialize.
     */
    @Synchronized
    override fun getAudioDevManager(): AudDevManager = endpoint.audDevManager()

    // Only these config types allow changing media and device audio settings
    private fun AudioConfigType.isType(): Boolean =
        this == AudioConfigType.CODEC_AND_DEVICE || this == AudioConfigType.ONLY_DEVICE
}
