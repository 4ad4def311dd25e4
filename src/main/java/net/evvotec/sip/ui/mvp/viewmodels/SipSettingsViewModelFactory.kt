/*
 * Supplies SipSettingsViewModel to a ViewModelProvider, filling its interactor by field injection
 * from the profile component when the factory is built.
 */
package net.evvotec.sip.ui.mvp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.settings.SipSettingsInteractor
import javax.inject.Inject

class SipSettingsViewModelFactory(
    val profileComponent: ProfileComponent?
) : ViewModelProvider.Factory {

    @Inject
    lateinit var sipSettingsInteractor: SipSettingsInteractor

    init {
        // A null component skips injection, which leaves the lateinit field unset when create
        // reads it.
        profileComponent?.inject(this)
    }

    /**
     * Ignores modelClass and always builds a SipSettingsViewModel, so the unchecked cast holds
     * only when that class, or a supertype of it, is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        SipSettingsViewModel(sipSettingsInteractor) as T
}
