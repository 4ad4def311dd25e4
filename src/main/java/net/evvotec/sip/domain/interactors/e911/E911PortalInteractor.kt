/*
 * Derives the emergency portal's state from the feature tree and supplies what opening it needs:
 * the configured URL and form fields taken from the system settings. The feature state is
 * recomputed on each tree emission and passed on only when it differs from the last one. The other
 * reads happen when their Single is subscribed.
 */
package net.evvotec.sip.domain.interactors.e911

import android.net.Uri
import net.evvotec.sip.data.datasource.storages.E911Storage
import net.evvotec.sip.domain.model.client_instance.DeviceInfo
import net.evvotec.sip.domain.model.e911.EmergencyPortalFeatureState
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.feature.FeatureNotFoundException
import net.evvotec.sip.domain.repository.client_instance.IClientInstanceRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository
import rx.Observable
import rx.Single

/**
 * The emergency address portal: whether the user's licence offers it and how it opens (feature
 * flags), and what it is opened with. [portalUrl] is the portal's address on the backend.
 */
class E911PortalInteractor(
    private val featuresRepository: IFeaturesRepository,
    val e911Storage: E911Storage,
    val settingsStorage: ISystemSettingsRepository,
    val clientInstanceRepository: IClientInstanceRepository,
    private val portalUrl: String
) : IE911PortalInteractor {

    /**
     * getFeature("") gives the whole tree, which is cast to Feature; any name missing from it
     * counts as off through isEnabled.
     */
    override fun observeEmergencyPortalFeatureState(): Observable<EmergencyPortalFeatureState> =
        featuresRepository.getFeature("").map { root ->
            val tree = root as Feature
            val enabled = isEnabled(tree, "features.voice.emergencyCalling")
            val inApp = isEnabled(tree, "features.settings.emergencyAddressModal")
            val external = isEnabled(tree, "features.settings.emergencyAddressExternalLink")
            // The portal is available only when emergency calling is on and there is at least one
            // way to open it. openMethod is true for the in-app modal, so with only the external
            // link it is false while the portal is still available.
            EmergencyPortalFeatureState(
                isEnabled = enabled,
                isAvailable = enabled && (inApp || external),
                openMethod = inApp,
                portalUrl = portalUrl
            )
        }.distinctUntilChanged()

    override fun getPortalUri(): Single<Uri> = Single.fromCallable { Uri.parse(portalUrl) }

    /**
     * A missing token or phone number is sent as an empty string, not null.
     */
    override fun getFormFields(): Single<Map<String, String>> = Single.fromCallable {
        mapOf(
            "token" to settingsStorage.getToken().orEmpty(),
            "phoneNumber" to settingsStorage.getPhoneNumber().orEmpty(),
            "clientId" to settingsStorage.getClientId()
        )
    }

    /** This device's details, sent with the client instance when emergency calling is on. */
    fun getDeviceInfoUpdate(): DeviceInfo.Update = DeviceInfo.Update(
        settingsStorage.getToken(),
        settingsStorage.getPlatform(),
        settingsStorage.getPhoneNumber(),
        "Android",
        settingsStorage.getAppVersion().toString()
    )

    /**
     * A feature missing from the tree counts as disabled instead of failing the stream.
     */
    private fun isEnabled(root: Feature, name: String): Boolean = try {
        Feature.findFeatureByName(name, root).enabled
    } catch (e: FeatureNotFoundException) {
        false
    }
}
