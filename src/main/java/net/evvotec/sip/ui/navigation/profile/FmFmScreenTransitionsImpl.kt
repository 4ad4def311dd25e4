/*
 * Navigation out of the FMFM settings screen and its ring settings screen, all through the profile
 * flow's shared router. Opening the editor or the rules list first sets the flow step, so a later
 * ProfileSmartRouter.onBack returns the step to FMFM_SETTINGS. The ring settings screen sets no
 * step, and its close only pops the Cicerone stack.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmRingSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmSettingsScreenTransitions

/**
 * FMFM settings: a rule opens in the editor, a new rule is picked from the rules list.
 */
class FmFmSettingsScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileFmFmSettingsScreenTransitions {

    override fun openRule(type: FmFmSettings.Rule.Type) {
        router.apply {
            currentStep = ProfileStep.FMFM_EDIT_RULE
            ciceroneRouter.navigateTo(FragmentScreen { FmFmEditRuleScreenCreator(type, null).create(it) })
        }
    }

    override fun openAddRule() {
        router.apply {
            currentStep = ProfileStep.FMFM_RULES_LIST
            ciceroneRouter.navigateTo(FragmentScreen { FmFmRulesListScreenCreator().create(it) })
        }
    }

    /**
     * No step is set here, so the step stays as it was while ring settings are shown, and leaving
     * them changes nothing.
     */
    override fun openPhonesRingSettings() {
        router.ciceroneRouter.navigateTo(FragmentScreen { FmFmRingSettingsScreenCreator().create(it) })
    }

    override fun exit() {
        router.onBack()
    }
}

class FmFmRingSettingsScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileFmFmRingSettingsScreenTransitions {
    override fun closeCurrent() {
        router.ciceroneRouter.exit()
    }
}
