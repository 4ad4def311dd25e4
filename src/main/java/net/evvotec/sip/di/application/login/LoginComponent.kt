package net.evvotec.sip.di.application.login

import dagger.Subcomponent

/**
 * Component of the sign-in screens, a child of the application component.
 */
@Subcomponent(modules = [LoginModule::class])
interface LoginComponent {
    fun inject(presenter: net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter)
    fun inject(activity: net.evvotec.sip.ui.RegistrationActivity)
}
