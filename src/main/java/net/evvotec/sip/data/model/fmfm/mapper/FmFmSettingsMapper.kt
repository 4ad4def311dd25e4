/*
 * Converts a stored FMFM settings entity into the domain FmFmSettings. The mode string picks the
 * ring order, the entity's ring timeout becomes the ring duration, and each member becomes one
 * rule.
 */
package net.evvotec.sip.data.model.fmfm.mapper

import net.evvotec.sip.data.model.fmfm.FmFmSettingsEntity
import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmSettings

/**
 * The reverse of the entity FmFmSettingsRepository.saveFmFmSettings builds. The forward timeout
 * comes from another call, so it is left null here.
 */
class FmFmSettingsMapper {

    fun map(entity: FmFmSettingsEntity): FmFmSettings = FmFmSettings(
        ringSettings = FmFmRingSettings(
            ringOrder = if (entity.mode == "Sequential") {
                FmFmRingSettings.RingOrder.Sequential
            } else {
                FmFmRingSettings.RingOrder.Simultaneous
            },
            ringDuration = entity.ringTimeout
        ),
        rules = entity.members.map {
            FmFmSettings.Rule(
                it.number,
                it.ringTimeout,
                if (it.type == "extension") {
                    FmFmSettings.Rule.MemberType.Extension
                } else {
                    FmFmSettings.Rule.MemberType.PhoneNumber
                },
                it.isEnabled
            )
        }.toMutableList()
    )
}
