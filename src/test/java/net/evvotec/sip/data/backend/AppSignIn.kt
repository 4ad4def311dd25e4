package net.evvotec.sip.data.backend

import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter

/**
 * Points the app at the backend stand-in, signs the user in with the login interactor the app's
 * login component makes, and returns the user graph the session manager then builds.
 */
fun BackendSession.signInWithTheApp(): UserComponent {
    CallScapeApp.appComponent.apiHosts().backendUrl = backend.baseUrl()
    LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
        .loginWithCredentials(user, password).await()
    val sessions = CallScapeApp.getUserSessionManager()
    check(sessions.checkSession()) { "no session after the sign-in" }
    return sessions.getUserComponent()!!
}
