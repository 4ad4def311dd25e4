package net.evvotec.sip.di.application

import android.app.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.data.datasource.storages.preferences.SharedPrefs
import net.evvotec.sip.data.datasource.rest.ApiHosts

/**
 * Application-scoped bindings.
 */
@Module
class AppModule {

    @Provides
    @Singleton
    fun provideTokenProvider(): ITokenProvider = TokenProvider()

    @Provides
    @Singleton
    fun provideSharedPrefs(application: Application): ISharedPrefs = SharedPrefs(application)

    @Provides
    @Singleton
    fun provideApiHosts(application: Application): ApiHosts = ApiHosts(application)
}
