package net.evvotec.sip.di.application

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider

/**
 * Application-scoped bindings.
 */
@Module
class AppModule {

    @Provides
    @Singleton
    fun provideTokenProvider(): ITokenProvider = TokenProvider()
}
