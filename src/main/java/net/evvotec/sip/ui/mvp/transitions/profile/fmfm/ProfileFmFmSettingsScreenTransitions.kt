package net.evvotec.sip.ui.mvp.transitions.profile.fmfm

import net.evvotec.sip.domain.model.settings.FmFmSettings

/**
 * Where the FMFM settings screen can go.
 */
interface ProfileFmFmSettingsScreenTransitions {
    fun openRule(type: FmFmSettings.Rule.Type)

    fun openAddRule()

    fun openPhonesRingSettings()

    fun exit()
}
