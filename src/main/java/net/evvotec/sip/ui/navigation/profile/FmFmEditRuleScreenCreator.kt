/*
 * Carries a rule type and an optional rule id into FmFmEditRuleFragment.newInstance, producing a
 * new fragment for Cicerone each time create is called; the FragmentFactory argument is not used.
 */
package net.evvotec.sip.ui.navigation.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmEditRuleFragment

class FmFmEditRuleScreenCreator(
    private val ruleType: FmFmSettings.Rule.Type,
    private val ruleId: Int?
) : Creator<FragmentFactory, Fragment> {
    /**
     * A null ruleId is passed on unchanged to FmFmEditRuleFragment.newInstance.
     */
    override fun create(factory: FragmentFactory) = FmFmEditRuleFragment.newInstance(ruleType, ruleId)
}
