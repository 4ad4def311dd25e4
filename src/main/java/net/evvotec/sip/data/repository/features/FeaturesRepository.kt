/*
 * Builds a tree of Feature objects from the user's licences and publishes it through one
 * BehaviorSubject that every query method reads. On construction, a background chain checks
 * whether licensing is disabled. If it is, the storage's default feature is published as it is.
 * Otherwise licences are fetched from the API, saved and reread from storage, with stored licences
 * used on any error, then turned into a feature tree, merged into a copy of the default feature
 * and published. Until that happens the subject has no value, so getUserFeatureSet returns an
 * empty list and the Rx1 queries wait.
 */
package net.evvotec.sip.data.repository.features

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.UserProfileApi
import net.evvotec.sip.data.datasource.storages.FeatureStorage
import net.evvotec.sip.data.datasource.storages.LicenseStorage
import net.evvotec.sip.data.model.feature.FeatureManager
import net.evvotec.sip.data.model.licence.UserLicenses
import net.evvotec.sip.data.model.licence.mapper.UserLicensesMapper
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.feature.FeatureNotFoundException
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.TextUtil
import rx.Observable as Rx1Observable
import rx.Single as Rx1Single
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * Constructing an instance starts the licence load in init, so the constructor parameters must be
 * ready to use at construction time.
 */
@UserScope
class FeaturesRepository(
    internal val featureManager: FeatureManager,
    internal val featureStorage: FeatureStorage,
    internal val userProfileApi: UserProfileApi,
    internal val licenseStorage: LicenseStorage,
    private val licensesMapper: UserLicensesMapper,
) : IFeaturesRepository {

    /**
     * State shared by all queries: it starts without a value and the init chain pushes at most one
     * root Feature into it, none if the chain fails.
     */
    internal val featureSubject: BehaviorSubject<Feature> = BehaviorSubject.create()

    init {
        // fromCallable defers the storage check until subscription, so it runs on the background
        // scheduler set below rather than on the constructing thread.
        val licenseExists = Single.fromCallable { featureStorage.isLicensingDisabled() }
            .flatMapCompletable {
                if (it) {
                    // Publishes the stored default feature directly, with no network call and no
                    // licence merge.
                    Completable.fromCallable { featureSubject.onNext(featureStorage.defaultFeature) }
                } else {
                    // The licences are saved and then read back, so the tree is built from what
                    // storage returns. That is the same source the onErrorReturn fallback reads
                    // when the API, the save or the reread fails.
                    Single.defer { userProfileApi.getUserLicenses() }
                        .flatMap { userLicenses ->
                            Completable
                                .fromAction { licenseStorage.save(userLicenses) }
                                .andThen(Single.fromCallable { licenseStorage.getLicenses() })
                        }
                        .onErrorReturn { licenseStorage.getLicenses() }
                        .map(::mergeLicenseToDefaultFeature)
                        .map { licenseFeature ->
                            val feature = featureStorage.defaultFeature.copy()
                            // The value published is feature itself. Any result merge returns is
                            // ignored, so the licence tree must be applied to this copy in place.
                            featureManager.merge(feature, licenseFeature)
                            feature
                        }
                        .doOnSuccess(featureSubject::onNext)
                        .ignoreElement()
                }
            }
        // The chain runs on the background scheduler, so the constructor returns before the
        // subject has a value.
        RxExtensions.subscribeAndDispose(
            licenseExists.subscribeOn(Rx3Schedulers.background())
        )
    }

    companion object {
        // Collects the short names of enabled features that have no sub-features.
        @JvmStatic
        fun collectLeafFeatureNames(feature: Feature, list: ArrayList<String>) {
            // A disabled feature is skipped together with its whole subtree, and an enabled parent
            // with children is never added itself, only its enabled leaves.
            feature.featureSet.forEach {
                if (it.value.enabled) {
                    // Example: vm enabled with voiceTranscription enabled and emailNotification
                    // disabled adds only the part of "features.vm.voiceTranscription" after its
                    // first TextUtil.DOT. substringAfter returns the whole key when the key has no
                    // such separator.
                    if (it.value.featureSet.isEmpty()) {
                        list.add(it.key.substringAfter(TextUtil.DOT))
                    }
                    // Recursing into a leaf does nothing, because its featureSet is empty.
                    collectLeafFeatureNames(it.value, list)
                }
            }
        }
    }

    override fun fetchFeatures(): Single<List<String>> = getUserFeatureSet()

    override fun fetchFeatureStatus(featureName: String): Rx1Single<Boolean> = isFeatureEnabled(featureName)

    /**
     * Reads the subject's current value once at call time and never waits for init to finish.
     */
    fun getUserFeatureSet(): Single<List<String>> {
        // Null before the init chain publishes or after it fails, which gives an empty list rather
        // than an error.
        val single = featureSubject.value
        return if (single != null) {
            Single.just(single).map { feature ->
                val features = arrayListOf<String>()
                // The list of names follows the iteration order of each featureSet map.
                collectLeafFeatureNames(feature, features)
                features
            }
        } else {
            Single.just(emptyList())
        }
    }

    /**
     * Maps every root the subject emits, and a new subscriber first gets the latest one. A null,
     * blank or unknown name gives the root itself, so callers cannot tell an unknown name from a
     * request for the root.
     */
    override fun getFeature(name: String?): Rx1Observable<Feature> =
        featureSubject.map { rootFeature ->
            if (name.isNullOrBlank()) rootFeature else try {
                Feature.findFeatureByName(name, rootFeature)
            } catch (e: FeatureNotFoundException) {
                rootFeature
            }
        }.subscribeOn(Schedulers.computation())

    /**
     * take(1) makes the result wait for the first published root and then complete, so the Single
     * does not emit while the subject has no value.
     */
    override fun isFeatureEnabled(name: String): Rx1Single<Boolean> {
        return featureSubject
            .map { rootFeature ->
                val feature = try {
                    Feature.findFeatureByName(name, rootFeature)
                } catch (e: FeatureNotFoundException) {
                    rootFeature
                }
                // A missing feature resolves to the root, which does not count as enabled.
                feature.enabled && feature != rootFeature
            }
            .take(1)
            .toSingle()
    }

    /**
     * Builds root (enabled) → "features" (enabled) → one node per licence area, all keyed by full
     * dotted paths. Every area except voicemail gets a node only when its licence object is
     * present. Sub-features are added only when their area is enabled and their detail entry
     * exists, so a disabled area has no children.
     */
    private fun mergeLicenseToDefaultFeature(licenses: UserLicenses): Feature {
        val rootFeature = Feature(enabled = true)

        val features = Feature(enabled = true)
        val voiceLicense = licenses.licenses.voice
        val voiceMailLicense = licenses.licenses.voiceMail
        val chatLicense = licenses.licenses.chat
        val meetingsLicense = licenses.licenses.meetings
        val settingsLicense = licenses.licenses.settings
        val callHistoryLicense = licenses.licenses.callHistory
        voiceLicense?.let { license ->
            val voiceFeature = Feature(enabled = license.enabled)

            if (voiceFeature.enabled) {
                // Inside run the receiver is details, so the unqualified names below, such as
                // callBlocking and teleAgent, are read from details as well.
                license.details?.run {
                    val callsToExternalNumbers = this.callsToExternalNumbers
                    if (callsToExternalNumbers != null) {
                        val callsExternalFeature =
                            Feature(enabled = callsToExternalNumbers.enabled)
                        voiceFeature
                            .featureSet["features.voice.callsToExternalNumbers"] = callsExternalFeature
                    }
                    val fmFm = this.fmFm
                    if (fmFm != null) {
                        val fmfmFeature = Feature(enabled = fmFm.enabled)
                        voiceFeature.featureSet["features.voice.fmfm"] = fmfmFeature
                    }
                    val callForwarding = this.callForwarding
                    if (callForwarding != null) {
                        val callForwardingFeature =
                            Feature(enabled = callForwarding.enabled)
                        voiceFeature.featureSet["features.voice.callForwarding"] =
                            callForwardingFeature
                    }
                    val callBlockingForAndroid = callBlocking
                    if (callBlockingForAndroid != null) {
                        val callBlockingFeature =
                            Feature(enabled = callBlockingForAndroid.enabled)
                        // The map key, not the licence property name, is what
                        // collectLeafFeatureNames reports, for example teleAgent below becomes
                        // "features.voice.ccTeleagentForAndroid".
                        voiceFeature.featureSet["features.voice.callBlockingForAndroid"] =
                            callBlockingFeature
                    }
                    val reportSpam = this.reportSpam
                    if (reportSpam != null) {
                        val reportSpamFeature =
                            Feature(enabled = reportSpam.enabled)
                        voiceFeature.featureSet["features.voice.reportSpam"] = reportSpamFeature
                    }
                    val callThroughForAndroid = callThrough
                    if (callThroughForAndroid != null) {
                        val callThroughFeature =
                            Feature(enabled = callThroughForAndroid.enabled)
                        voiceFeature
                            .featureSet["features.voice.callThroughForAndroid"] = callThroughFeature
                    }
                    val teleAgentForAndroid = teleAgent
                    if (teleAgentForAndroid != null) {
                        val teleAgentFeature =
                            Feature(enabled = teleAgentForAndroid.enabled)
                        voiceFeature
                            .featureSet["features.voice.ccTeleagentForAndroid"] = teleAgentFeature
                    }
                    val emergencyCalling = emergencyCalls
                    if (emergencyCalling != null) {
                        val emergencyCallingFeature =
                            Feature(enabled = emergencyCalling.enabled)
                        voiceFeature
                            .featureSet["features.voice.emergencyCalling"] = emergencyCallingFeature
                    }
                }
            }

            features.featureSet["features.voice"] = voiceFeature
        }

        // Voicemail and its sub-features default to enabled when no licence is given.
        val featureVm = Feature(enabled = voiceMailLicense?.enabled ?: true)
        // With no voicemail licence the node and both sub-features are enabled. With a licence
        // that is disabled the node has no children.
        if (featureVm.enabled) {
            val voiceTranscription =
                Feature(enabled = voiceMailLicense?.details?.voiceTranscription?.enabled ?: true)
            featureVm.featureSet["features.vm.voiceTranscription"] = voiceTranscription
            val emailNotification =
                Feature(enabled = voiceMailLicense?.details?.emailNotification?.enabled ?: true)
            featureVm.featureSet["features.vm.emailNotification"] = emailNotification
        }
        features.featureSet["features.vm"] = featureVm

        chatLicense?.run {
            val chatFeature = Feature(enabled = enabled)
            if (enabled) {
                val messaging = details?.messaging
                // Messaging is enabled unless a messaging entry exists and is disabled. With no
                // entry it is enabled but has no children, because the block below needs a
                // present, enabled entry.
                val messagingFeature = Feature(enabled = !(messaging != null && !messaging.enabled))
                if (messaging != null && messaging.enabled) {
                    val sms = messaging.details?.chatSms
                    val groupMms = messaging.details?.groupMms
                    val instant = messaging.details?.chatInstant
                    if (sms != null) {
                        val smsFeature =
                            Feature(
                                enabled = sms.enabled,
                            )
                        messagingFeature
                            .featureSet["features.chat.messaging.sms"] = smsFeature
                    }
                    // The group MMS node may carry a third-level child whose key extends the
                    // groupMms path.
                    if (groupMms != null) {
                        val groupMmsFeature =
                            Feature(enabled = groupMms.enabled)
                        val groupMmsDetails = groupMms.details
                        if (groupMmsDetails != null) {
                            val groupMmsSendingAndroid =
                                groupMmsDetails.groupMmsSendingAndroid
                            if (groupMmsSendingAndroid != null) {
                                val groupMmsSendingFeature =
                                    Feature(
                                        enabled = groupMmsSendingAndroid
                                            .enabled,
                                    )
                                groupMmsFeature.featureSet["features.chat.messaging.groupMms.groupMmsSendingAndroid"] =
                                    groupMmsSendingFeature
                            }
                        }
                        messagingFeature
                            .featureSet["features.chat.messaging.groupMms"] = groupMmsFeature
                    }
                    // One chatInstant licence sets both the group and the single messaging entries
                    // to the same value.
                    if (instant != null) {
                        messagingFeature
                            .featureSet["features.chat.messaging.group"] =
                            Feature(enabled = instant.enabled)
                        messagingFeature
                            .featureSet["features.chat.messaging.single"] =
                            Feature(enabled = instant.enabled)
                    }
                }
                // Messaging is attached only when chat is enabled, so a disabled chat node is a
                // leaf.
                chatFeature.featureSet["features.chat.messaging"] = messagingFeature
            }
            features.featureSet["features.chat"] = chatFeature
        }

        // Meetings gets its calendarPanel child only when the meetings licence is enabled and the
        // detail is present.
        meetingsLicense?.run {
            val meetingsFeature = Feature(enabled = enabled)
            if (meetingsFeature.enabled) {
                val calendarPanelFeature = details?.calendarPanel
                if (calendarPanelFeature != null) {
                    val panelFeature =
                        Feature(enabled = calendarPanelFeature.enabled)
                    meetingsFeature.featureSet["features.meetings.calendarPanel"] = panelFeature
                }
            }
            features.featureSet["features.meetings"] = meetingsFeature
        }

        settingsLicense?.run {
            val settingsFeature = Feature(enabled = enabled)
            if (settingsFeature.enabled) {
                // Several settings keys differ from their licence fields: emergencyPortalInApp →
                // emergencyAddressModal, emergencyPortalInExtBrowser →
                // emergencyAddressExternalLink, callerId → outboundCallerIdFormAvailable.
                val emergencyAddressModal = details?.emergencyPortalInApp
                if (emergencyAddressModal != null) {
                    val emergencyAddressModalFeature =
                        Feature(enabled = emergencyAddressModal.enabled)
                    settingsFeature.featureSet["features.settings.emergencyAddressModal"] =
                        emergencyAddressModalFeature
                }
                val emergencyAddressExternalLinkFeatureFlag = details?.emergencyPortalInExtBrowser
                if (emergencyAddressExternalLinkFeatureFlag != null) {
                    val emergencyAddressExternalLinkFeature =
                        Feature(enabled = emergencyAddressExternalLinkFeatureFlag.enabled)
                    settingsFeature.featureSet["features.settings.emergencyAddressExternalLink"] =
                        emergencyAddressExternalLinkFeature
                }
                val outboundCallerIdFormAvailable = details?.callerId
                if (outboundCallerIdFormAvailable != null) {
                    val outboundCallerIdFormAvailableFeature =
                        Feature(enabled = outboundCallerIdFormAvailable.enabled)
                    settingsFeature.featureSet["features.settings.outboundCallerIdFormAvailable"] =
                        outboundCallerIdFormAvailableFeature
                }
                val customLogoForAndroid = details?.customLogo
                if (customLogoForAndroid != null) {
                    val customLogoForAndroidFeature =
                        Feature(enabled = customLogoForAndroid.enabled)
                    settingsFeature.featureSet["features.settings.customLogoForAndroid"] =
                        customLogoForAndroidFeature
                }
            }
            features.featureSet["features.settings"] = settingsFeature
        }

        // Call history follows the same pattern, with huntGroup stored as huntGroupForAndroid.
        callHistoryLicense?.run {
            val callHistoryFeature = Feature(enabled = enabled)
            if (callHistoryFeature.enabled) {
                val group = details?.huntGroup
                if (group != null) {
                    val huntGroupFeature = Feature(enabled = group.enabled)
                    callHistoryFeature
                        .featureSet["features.callHistory.huntGroupForAndroid"] =
                        huntGroupFeature
                }
            }
            features.featureSet["features.callHistory"] = callHistoryFeature
        }

        // The root and "features" nodes are always enabled, so collectLeafFeatureNames always
        // traverses down to the area nodes.
        return rootFeature.apply {
            this.featureSet["features"] = features
        }
    }
}
