/*
 * Exposes two contact-center flags: one taken straight from the repository's availability check,
 * and one that requires both the remote tele-agent feature flag and the repository's own
 * contact-center state.
 */
package net.evvotec.sip.domain.interactors.teleagent

import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.data.repository.teleagent.IContactCenterRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.utils.extensions.toSingleDeferred

class ContactCenterInteractor(
    private val contactCenterRepository: IContactCenterRepository,
    private val featuresRepository: IFeaturesRepository
) : IContactCenterInteractor {

    override fun getContactCenterStatus(): Single<Boolean> {
        return contactCenterRepository.checkContactCenterAvailability().map { it.hasContactCenter }
    }

    override fun isTeleAgentEnabled(): Single<Boolean> {
        // The result is true only when the feature flag is true, and the repository is asked only
        // in that case because && short-circuits.
        return featuresRepository.fetchFeatureStatus("features.voice.ccTeleagentForAndroid")
            .toSingleDeferred()
            .map { featureEnabled ->
                featureEnabled == true && contactCenterRepository.hasContactCenter()
            }
    }
}
