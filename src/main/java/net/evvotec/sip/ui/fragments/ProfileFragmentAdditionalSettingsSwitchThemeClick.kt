/*
 * Click handler that passes the theme switch on to profilePresenter.switchTheme().
 */
package net.evvotec.sip.ui.fragments

import kotlin.jvm.functions.Function0

class ProfileFragmentAdditionalSettingsSwitchThemeClick(private val fragment: ProfileFragment) : Function0<Unit> {

    override fun invoke() {
        this.fragment.profilePresenter.switchTheme()
    }
}
