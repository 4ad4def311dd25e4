/*
 * Dagger module whose companion makes the coroutine dispatchers and a coroutine scope for the SDK.
 */
package com.daldevo.usip.sdk.di

import com.daldevo.usip.sdk.utils.USipMethodRunner
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Threads of the SDK: the one that talks to the SIP library, the one that calls the application
 * back, and the I/O pool.
 */
@Module
internal interface UtilsModule {
    companion object {
        /**
         * One daemon thread named SIP_THREAD_NAME, so work sent here runs one task at a time in
         * order, and the thread does not keep the JVM alive.
         */
        @Provides
        @Singleton
        fun providesPjsipThreadDispatcher(): CoroutineDispatcher =
            Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, USipMethodRunner.SIP_THREAD_NAME).apply { isDaemon = true }
            }.asCoroutineDispatcher()

        /**
         * Same setup on a separate daemon thread named usip-client.
         */
        @Provides
        @Singleton
        fun providesClientThreadDispatcher(): CoroutineDispatcher =
            Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, "usip-client").apply { isDaemon = true }
            }.asCoroutineDispatcher()

        @Provides
        @Singleton
        fun providesIODispatcher(): CoroutineDispatcher = Dispatchers.IO

        /**
         * Not scoped, so each injection gets a new scope; SupervisorJob keeps one failed child
         * from cancelling the others.
         */
        @Provides
        fun providesIpChangesCoroutineScope(pjsipThreadDispatcher: CoroutineDispatcher): CoroutineScope =
            CoroutineScope(SupervisorJob() + pjsipThreadDispatcher)
    }
}
