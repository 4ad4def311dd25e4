package net.evvotec.sip.ui.mvp.transitions.profile.fmfm

import net.evvotec.sip.domain.model.settings.FmFmSettings

/**
 * Where the FMFM rules list can go: a rule of the chosen type opens in the editor; exit leaves
 * after the rules were saved, back leaves after the edits were dropped.
 */
interface ProfileFmFmRulesListScreenTransitions {
    fun openRule(type: FmFmSettings.Rule.Type)

    fun exit()

    fun back()
}
