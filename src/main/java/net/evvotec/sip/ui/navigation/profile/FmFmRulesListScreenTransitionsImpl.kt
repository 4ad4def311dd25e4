package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmRulesListScreenTransitions

/**
 * FMFM rules list: a rule opens in the editor (which comes back here); leaving returns to the
 * FMFM settings.
 */
class FmFmRulesListScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileFmFmRulesListScreenTransitions {

    override fun openRule(type: FmFmSettings.Rule.Type) {
        router.apply {
            currentStep = ProfileStep.FMFM_CHOOSE_ROUTING
            ciceroneRouter.navigateTo(FragmentScreen { FmFmEditRuleScreenCreator(type, null).create(it) })
        }
    }

    override fun exit() {
        router.onBack()
    }

    override fun back() {
        router.onBack()
    }
}
