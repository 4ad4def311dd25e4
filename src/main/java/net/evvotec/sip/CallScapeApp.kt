package net.evvotec.sip

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.LoggerStorage
import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider
import net.evvotec.sip.data.repository.settings.theme.ThemeInteractor
import net.evvotec.sip.di.application.AppComponent
import net.evvotec.sip.di.application.DaggerAppComponent
import net.evvotec.sip.di.application.login.LoginComponent
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.interactors.logger.LoggerConfigInteractor
import net.evvotec.sip.utils.io.AudioStreamManager
import net.evvotec.sip.utils.io.FilesUtil
import net.evvotec.sip.utils.log.LogSessionProvider
import net.evvotec.sip.utils.log.LoggerProvider
import net.evvotec.sip.utils.log.PlatformLogger
import net.evvotec.sip.utils.log.UncaughtExceptionLogger
import net.evvotec.sip.workers.UserWorkerFactory
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * The application: builds the application component at start and hands out the app-wide state.
 */
class CallScapeApp : TheMultiDexApp(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        instance = this
        UncaughtExceptionLogger().install()
        audioStreamManager = AudioStreamManager(this)
        appComponent = DaggerAppComponent.builder().application(this).build()
        // Log lines go to Logcat, Crashlytics and the session's file in the logs directory.
        LoggerFactory.platformLogger = PlatformLogger().apply {
            startLogging(LoggerProvider(FilesUtil(this@CallScapeApp)), LoggerConfigInteractor(LoggerStorage(), LogSessionProvider()))
        }
        appComponent.appStateRepository().registerLifecycle(this)
        // The theme picked in the profile holds from the start, as AppCompat keeps it per process.
        ThemeInteractor.themeOf(appComponent.sharedPrefs().getThemeMode())
            .ifPresent { AppCompatDelegate.setDefaultNightMode(ThemeInteractor.nightModeOf(it)) }
    }

    /** WorkManager starts on first use with the app's worker factory, which makes the user's workers. */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(UserWorkerFactory(getUserSessionManager())).build()

    /** When the contacts were last synced; 0 before the first sync. */
    fun getLastSyncTime(): Long = appComponent.sharedPrefs().getLastSyncTime()

    /** The number last dialed, as the calls interactor stored it; null before the first call. */
    fun getLastDialedNumber(): String? = appComponent.globalStorage().getLastNumber()

    companion object {
        const val TAG = "CallScapeApp"

        lateinit var instance: CallScapeApp

        /** The call audio's route and call mode; made at start. */
        lateinit var audioStreamManager: AudioStreamManager

        lateinit var appComponent: AppComponent

        /**
         * Set once a logout starts; screens then stop working with the ending session.
         */
        @JvmField
        var isLogoutRequested = false

        @JvmStatic
        val context: Context
            get() = instance.applicationContext

        val accountManager: AccountManager
            get() = AccountManager.get(context)

        val appVersion: String
            get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /** The signed-in account on this device, or null. */
        @JvmStatic
        fun getAccount(): Account? = appComponent.accountRepository().getAccount()

        @JvmStatic
        fun getGlobalStorage(): IGlobalStorage = appComponent.globalStorage()

        fun tokenProvider(): ITokenProvider = appComponent.tokenProvider()

        /** Whether a user is signed in on this device. */
        fun isLoggedIn(): Boolean = appComponent.sharedPrefs().isLoggedIn()

        /** The fetched call history is kept in the calls table, where the history screen reads it; nothing turns that off. */
        @JvmStatic
        fun isCallStorageEnabled(): Boolean = true

        fun plusLoginComponent(module: LoginModule): LoginComponent = appComponent.plusLoginComponent(module)

        @JvmStatic
        fun getUserSessionManager(): UserSessionManager = appComponent.userSessionManager()
    }
}
