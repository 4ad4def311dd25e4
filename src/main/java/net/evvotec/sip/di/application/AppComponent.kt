package net.evvotec.sip.di.application

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.di.application.login.LoginComponent
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.ui.BaseActivity
import net.evvotec.sip.ui.LoginActivity

/**
 * Application-wide component: app-scoped storages and repositories, the user session manager and
 * the sign-in component.
 */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    fun tokenProvider(): ITokenProvider

    fun sharedPrefs(): ISharedPrefs

    fun apiHosts(): ApiHosts

    fun globalStorage(): IGlobalStorage

    fun accountRepository(): IAccountRepository

    fun plusLoginComponent(module: LoginModule): LoginComponent

    fun userSessionManager(): UserSessionManager

    fun appStateRepository(): IAppStateRepository

    fun inject(activity: LoginActivity)

    fun inject(activity: BaseActivity)

    /**
     * Drops the session manager and with it the user's component, so the next session check
     * builds a new one.
     */
    fun resetUserSession()

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): AppComponent
    }
}
